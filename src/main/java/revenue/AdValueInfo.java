package revenue;

/** The revenue an ad network reports for one impression. */
public class AdValueInfo {
    public final String currency;
    public final long micros;
    public final int precision;

    public AdValueInfo(String currency, long micros, int precision) {
        this.currency = currency;
        this.micros = micros;
        this.precision = precision;
    }
}
