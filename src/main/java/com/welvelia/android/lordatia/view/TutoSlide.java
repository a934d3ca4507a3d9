/*
 * Shows one tutorial slide in a vertically scrolling container: showSlide fills a header, optional
 * top and bottom HTML texts, a main image and an optional bottom image from the resource ids of a
 * Tutorial.Slide. The texts can embed images through an optional Html.ImageGetter, which must be
 * set before showSlide.
 */
package com.welvelia.android.lordatia.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.android.lordatia.R;

public class TutoSlide extends SFRVerticalScrollView {

    private static final String TAG = null;

    private TextView headerView;

    private TextView topTextView;

    private TextView bottomTextView;

    private ImageView mainImageView;

    private ImageView bottomImageView;

    private Html.ImageGetter imageGetter = null;

    Context context;

    public TutoSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A string id of 0 hides the view. The resource text goes through String.format with no
     * arguments, so a literal percent must be written as %% and comes out as %.
     */
    private void setHtmlText(TextView textView, int stringId) {
        if (stringId != 0) {
            textView.setText(Html.fromHtml(String.format(context.getText(stringId).toString()), imageGetter, null));
            textView.setVisibility(VISIBLE);
        } else {
            textView.setVisibility(GONE);
        }
    }

    public final void setImageGetter(Html.ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
    }

    public final void showSlide(Tutorial.Slide slide) {
        // The slide title is inserted into the tuto_header_prefix string, which is then formatted
        // again with no arguments and parsed as HTML without the image getter.
        String finalHeader = String.format(context.getString(R.string.tuto_header_prefix, context.getString(slide.titleId)).toString());

        headerView.setText(Html.fromHtml(finalHeader));

        // TOP text
        setHtmlText(topTextView, slide.topTextId);

        // BOTTOM text
        setHtmlText(bottomTextView, slide.bottomTextId);

        // Image
        mainImageView.setImageResource(slide.mainImageId);

        // Image
        if (slide.bottomImageId != -1) {
            bottomImageView.setImageResource(slide.bottomImageId);
            bottomImageView.setVisibility(VISIBLE);
        } else {
            bottomImageView.setVisibility(GONE);
        }

        // Jumps back to the top, so a new slide never opens at the scroll position left by the
        // previous one.
        this.fullScroll(FOCUS_UP);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = (TextView) findViewById(R.id.tuto_header_text);
        topTextView = (TextView) findViewById(R.id.tuto_top);
        mainImageView = (ImageView) findViewById(R.id.tuto_main_image);
        bottomTextView = (TextView) findViewById(R.id.tuto_bottom);
        bottomImageView = (ImageView) findViewById(R.id.tuto_bottom_image);
        // Stays hidden until a slide supplies a bottom image.
        bottomImageView.setVisibility(GONE);
    }
}
