/*
 * Shows a possibly HTML-formatted text on a screen with a toolbar. The static launch method packs
 * the text and title as intent extras. onCreate reads those same keys back, so both sides must
 * keep using the TEXT and TITLE constants.
 */
package fm.tingyou.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import fm.tingyou.R;
import fm.tingyou.ui.BaseActivity;

/**
 * Shows a text (HTML allowed) under a toolbar with the given title.
 */
public class TextActivity extends BaseActivity {
    /**
     * These keys are shared by launch and onCreate; tests also read the "text" extra by this
     * literal.
     */
    private static final String TEXT = "text";
    private static final String TITLE = "title";

    public static void launch(Context context, String text, String title) {
        Intent intent = new Intent(context, TextActivity.class);
        intent.putExtra(TEXT, text);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar() is only valid after setSupportActionBar, so the next two calls
        // depend on this order.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra(TITLE));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow acts exactly like Back and leaves this screen.
                onBackPressed();
            }
        });
        String text = getIntent().getStringExtra(TEXT);
        ((TextView) findViewById(R.id.tv_text)).setText(Html.fromHtml(text));
    }
}
