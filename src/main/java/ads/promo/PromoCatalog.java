/*
 * Supplies the fixed list of promotional entries through the shared INSTANCE singleton.
 * getPromoItems builds a fresh ArrayList on every call holding four PromoItem entries with ids 0
 * to 3, so callers may modify the returned list without changing what later calls return.
 */
package ads.promo;

import java.util.ArrayList;
import java.util.List;

public final class PromoCatalog {
    public static final PromoCatalog INSTANCE;

    static {
        INSTANCE = new PromoCatalog();
    }

    public final List getPromoItems() {
        List list = new ArrayList();
        list.add(new PromoItem(0, "reserve_ad_pro_icon", "Upgrade Pro", "reserve_ad_pro_icon", "upgradePro", "Remove ads and unlock more features!", "upgrade_pro", "upgrade_pro_desc"));
        list.add(new PromoItem(1, "reserve_ad_vr_icon", "Super Recoder", "reserve_ad_vr", "com.example.superrecorder", "High sound quality recording", "vr_name", "vr_desc"));
        list.add(new PromoItem(2, "reserve_ad_ae_icon", "Super Sound", "reserve_ad_ae", "com.example.supersound", "Best music editor", "ae_name", "ae_desc"));
        list.add(new PromoItem(3, "reserve_ad_ve_icon", "Super Studio", "reserve_ad_ve", "superstudio.example.com.superstudio", "Video editor with no watermark", "ve_name", "ve_desc"));
        return list;
    }
}
