package app.screenshot.model;

/**
 * One choice of a video quality picker: the label shown, the code stored in preferences, whether
 * it is the recommended default, whether it needs a premium licence, and whether it is selected.
 */
public class Option {
    private final String label;
    private final int value;
    private final boolean recommended;
    private final boolean premium;
    private boolean selected;

    public Option(String label, int value, boolean recommended, boolean premium) {
        this.label = label;
        this.value = value;
        this.recommended = recommended;
        this.premium = premium;
    }

    public String label() {
        return label;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return label;
    }

    public int value() {
        return value;
    }

    public int getValue() {
        return value;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean isPro() {
        return premium;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
