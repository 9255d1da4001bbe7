package ads.promo;

/**
 * One house promotion: the pro upgrade or an app of the same maker. The *Key fields name
 * resources (drawable and string) looked up at display time.
 */
public final class PromoItem {
    private final int index;
    private final String iconKey;
    private final String title;
    private final String imageKey;
    private final String packageName;
    private final String description;
    private final String nameKey;
    private final String descriptionKey;

    public PromoItem(int index, String iconKey, String title, String imageKey, String packageName,
                     String description, String nameKey, String descriptionKey) {
        this.index = index;
        this.iconKey = iconKey;
        this.title = title;
        this.imageKey = imageKey;
        this.packageName = packageName;
        this.description = description;
        this.nameKey = nameKey;
        this.descriptionKey = descriptionKey;
    }

    public String iconKey() {
        return iconKey;
    }

    public String packageName() {
        return packageName;
    }

    public String nameKey() {
        return nameKey;
    }

    public String descriptionKey() {
        return descriptionKey;
    }
}
