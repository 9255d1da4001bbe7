/*
 * A plain holder for one ad's id, name, type, URL and priority, exposed as public mutable fields
 * and through getters. The two-argument constructor leaves type, URL and priority null. Priority
 * is a boxed Integer, so it can be null, and unboxing it then throws.
 */
package app.ads.events;

public class AdInfo {

  public String adId;
  public String adType;
  public String adName;
  public Integer priority;
  public String adUrl;

  public AdInfo(String adId, String adName) {
    this(adId, adName, null, null, null);
  }

  public String getUrl() {
    return adUrl;
  }

  public String getType() {
    return adType;
  }

  public String getId() {
    return adId;
  }

  public String getName() {
    return adName;
  }

  public Integer getPriority() {
    return priority;
  }

  public AdInfo(String adId, String adName, String adType, String adUrl, Integer priority) {
    this.adId = adId;
    this.adName = adName;
    this.adType = adType;
    this.adUrl = adUrl;
    this.priority = priority;
  }

}
