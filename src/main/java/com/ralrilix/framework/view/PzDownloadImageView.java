package com.ralrilix.framework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.ralrilix.framework.utils.PzLog;

/**
 * View that displays a progress spinner view until an image is available. At
 * that point in time the progress bar view is faded out and the image is faded
 * in.
 */
public class PzDownloadImageView extends ViewSwitcher {
    private Drawable progressDrawable = null;
    private Drawable errorDrawable = null;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    // Views for loading indicator and error image drawable
    private ProgressBar loadingSpinner;
    private ImageView imageView;

    // Convenience constructors
    public PzDownloadImageView(Context context) {
        super(context);
        initialize(context, null, null);
    }

    public PzDownloadImageView(Context context, Drawable progressDrawable) {
        super(context);
        initialize(context, progressDrawable, null);
    }

    public PzDownloadImageView(Context context, Drawable progressDrawable, Drawable errorDrawable) {
        super(context);
        initialize(context, progressDrawable, errorDrawable);
    }

    /*
     * Reads the progressDrawable and errorDrawable attributes from the
     * framework's schema namespace.
     */
    public PzDownloadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 0 means the attribute is absent; resource ids are positive, so the check is > 0.
        int drawableId = attrs.getAttributeResourceValue("http://www.ralrilix.com/pzframework/schema", "progressDrawable", 0);
        // Init progress drawable
        Drawable progressDrawable = null;
        if (drawableId > 0) {
            progressDrawable = context.getResources().getDrawable(drawableId);
        }
        // Init error drawable
        int errorDrawableId = attrs.getAttributeResourceValue("http://www.ralrilix.com/pzframework/schema", "errorDrawable", 0);
        Drawable errorDrawable = null;
        if (errorDrawableId > 0) {
            errorDrawable = context.getResources().getDrawable(errorDrawableId);
        }

        // Initialize
        initialize(context, progressDrawable, errorDrawable);
    }

    /**
     * Sets the animation resources for animating in and out switch the
     * switcher.
     *
     * @param in
     * @param out
     */
    public void setAnimations(int in, int out) {
        setInAnimation(getContext(), in);
        setOutAnimation(getContext(), out);
    }

    /**
     * Initializes the download image view.
     *
     * @param context
     * @param progressDrawable The progress drawable.
     * @param errorDrawable    The error drawable.
     */
    private void initialize(Context context, Drawable progressDrawable, Drawable errorDrawable) {
        setAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        this.progressDrawable = progressDrawable;
        this.errorDrawable = errorDrawable;

        // Add loading spinner view and image view
        addLoadingSpinnerView(context);
        addImageView(context);
    }

    /**
     * Add progress spinner view
     *
     * @param context
     */
    private void addLoadingSpinnerView(Context context) {
        loadingSpinner = new ProgressBar(context);
        loadingSpinner.setIndeterminate(true);

        // With no custom drawable, the spinner's default is used so its intrinsic size can set the
        // layout size.
        if (progressDrawable == null) {
            progressDrawable = loadingSpinner.getIndeterminateDrawable();
        } else {
            loadingSpinner.setIndeterminateDrawable(progressDrawable);

            // Start animation
            if (progressDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) progressDrawable).start();
            }
        }

        // The spinner is sized to the drawable's intrinsic size; -1 would mean the drawable has no
        // intrinsic size.
        LayoutParams lp = new FrameLayout.LayoutParams(progressDrawable.getIntrinsicWidth(), progressDrawable.getIntrinsicHeight());
        lp.gravity = Gravity.CENTER;
        addView(loadingSpinner, 0, lp);
    }

    /**
     * Add image view
     *
     * @param context
     */
    private void addImageView(Context context) {
        imageView = new ImageView(context);
        // Reads the field at its default of CENTER_CROP, because nothing changes the field before
        // this runs.
        imageView.setScaleType(scaleType);

        // Add image view for later
        LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(imageView, 1, lp);
    }

    /**
     * Display the specified bitmap drawable in the image view
     *
     * @param bitmap
     */
    public void displayImage(Bitmap bitmap) {
        // If the bitmap is null then show an image not found error image
        if (bitmap == null) {
            // A null errorDrawable leaves the image view empty but still switches to it.
            imageView.setImageDrawable(this.errorDrawable);
        } else {
            // Set new image to use
            imageView.setImageBitmap(bitmap);
        }
        // Show the image view
        this.setDisplayedChild(1);
        // Logs at error level on every image, though PzLog currently does nothing.
        PzLog.e("displayImage");
    }

    /**
     * Sets a drawable image for the image view (if no image needs to be loaded)
     *
     * @param imageResourceId Sets the drawable for the image view
     */
    public void setNoImageDrawable(int imageResourceId) {
        imageView.setImageDrawable(getContext().getResources().getDrawable(imageResourceId));

        // Show the image view
        this.setDisplayedChild(1);
    }

    /**
     * Display an error image
     */
    public void setErrorImage() {
        imageView.setImageDrawable(this.errorDrawable);

        // Show the image view
        this.setDisplayedChild(1);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ViewSwitcher#reset()
     */
    @Override
    public void reset() {
        super.reset();

        // Set the first child as being shown
        this.setDisplayedChild(0);
    }

    /**
     * Return the drawable associated with the current progress spinner
     *
     * @return
     */
    public Drawable getLoadingDrawable() {
        return progressDrawable;
    }

    /**
     * Return the drawable currently shown by the image view
     *
     * @return
     */
    public Drawable getDrawable() {
        return imageView.getDrawable();
    }

    /**
     * Sets the drawable of the image view
     *
     * @param drawable
     */
    public void setImageDrawable(final Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
