package dialog;

import android.app.Activity;
import android.os.Bundle;

import app.support.TipsIds;
import app.support.TipsLayoutIds;

/**
 * The tips dialog as a small dialog-themed screen, for tips shown from a non-Activity Context.
 */
public class TipsActivity extends Activity {
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_BUTTON = "button";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TipsLayoutIds.activity_tips);
        DialogBuilder.bind(findViewById(TipsIds.tips_text), findViewById(TipsIds.tips_known),
                getIntent().getStringExtra(EXTRA_MESSAGE), getIntent().getStringExtra(EXTRA_BUTTON),
                v -> finish());
    }
}
