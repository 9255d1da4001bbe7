package range;

/**
 * A time window in microseconds; either bound may be null.
 */
public class TimeSpan {
    public Long start;
    public Long end;

    public TimeSpan(Long start, Long end) {
        this.start = start;
        this.end = end;
    }
}
