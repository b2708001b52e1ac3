/*
 * A row of small text and image tags built from StyleTag data, each carrying the priority from its
 * StyleTag. bindTags first returns the current children to a pool holding at most four text and
 * four image tags. It then takes a tag for each usable entry, from the pool or freshly inflated,
 * fills it and adds it. Finally it applies the current tag style to every child. The style value
 * sets the spacing between tags, this layout's own height, and each tag's size and padding;
 * setTagStyle can change it later and restyles existing children.
 */
package com.meituan.retail.c.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pools;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.controls.ControlsResource.ColorIds;
import com.meituan.retail.c.android.controls.ControlsResource.ControlsStyleable;
import com.meituan.retail.c.android.controls.ControlsResource.DrawableIds;
import com.meituan.retail.c.android.controls.ControlsResource.LayoutIds;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleTag;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.utils.DisplayUtils;
import com.meituan.retail.c.android.utils.Styles;

import java.util.List;
import java.util.Map;

public class TagLinearLayout extends PriorityLinearLayout {
    // 标签样式
    private int tagStyle;
    /**
     * One pool per layout; it only ever holds tags released by removeTags.
     */
    private TagPool tagPool;

    public TagLinearLayout(Context context) {
        super(context);
        tagPool = new TagPool();
        tagStyle = 0;
        readAttributes(context, null);
    }

    public TagLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagPool = new TagPool();
        tagStyle = 0;
        readAttributes(context, attrs);
    }

    public TagLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tagPool = new TagPool();
        tagStyle = 0;
        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public TagLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        tagPool = new TagPool();
        tagStyle = 0;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes the spacing is 4 dp, the same as style 0.
        if (attrs == null) {
            setSpaceWidthInternal(DisplayUtils.dp2px(getContext(), 4.0f));
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, ControlsStyleable.maicai_controls_TagLinearLayout);
        try {
            tagStyle = a.getInt(ControlsStyleable.maicai_controls_TagLinearLayout_maicai_controls_tagStyle, 0);
        } finally {
            a.recycle();
        }
        // Style 0 spaces tags 4 dp apart; every other value uses 5 dp.
        int tagMarginRight;
        if (tagStyle == 0) {
            tagMarginRight = 4;
        } else {
            tagMarginRight = 5;
        }
        setSpaceWidthInternal(DisplayUtils.dp2px(getContext(), tagMarginRight));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Any layout params assigned to this view get their height overwritten by the style
        // height, so a height given in XML or by a caller does not survive. For example, style 1
        // forces 18 dp.
        setDefaultHeightByStyle(params);
        super.setLayoutParams(params);
    }

    /**
     * Style 1 gives 18 dp, style 2 gives 15 dp, and 0 or any other value gives 14 dp. The params
     * object is edited in place, and null params are left alone.
     */
    private void setDefaultHeightByStyle(ViewGroup.LayoutParams params) {
        int height;
        switch (tagStyle) {
            case 1:
                height = 18;
                break;
            case 2:
                height = 15;
                break;
            case 0:
            default:
                height = 14;
                break;
        }
        if (params != null) {
            params.height = DisplayUtils.dp2px(getContext(), height);
        }
    }

    /**
     * Before the view has layout params, getLayoutParams returns null, so only the spacing and any
     * existing children are updated.
     */
    public void setTagStyle(int styleType) {
        tagStyle = styleType;
        int marginRight = tagStyle == 0 ? 4 : 5;
        setSpaceWidth(DisplayUtils.dp2px(getContext(), marginRight));
        setDefaultHeightByStyle(getLayoutParams());
        if (getChildCount() > 0) {
            updateTagStyles();
        }
    }

    /**
     * 绑定标签
     *
     * @param tagList 标签列表
     * @param styles  支持样式表
     */
    public void bindTags(@NonNull List<StyleTag> tagList, @NonNull Map<String, Style> styles) {
        // Old children go back to the pool before new ones are taken, so the same views can be
        // reused within this call.
        removeTags();
        // A null list, despite the annotation, just leaves the layout empty.
        if (tagList == null) {
            return;
        }
        for (StyleTag styleTag : tagList) {
            // Null entries are skipped, as are entries whose tagType does not match their content.
            // An image entry also needs a positive width and height.
            if (styleTag == null) continue;
            if (isValidImage(styleTag.image) && styleTag.tagType == StyleTag.TAG_TYPE_IMAGE) {
                ImageTag imageTag = obtainImageTag();
                imageTag.setPriority(styleTag.priority);
                imageTag.setStyleTag(styleTag.image);
                this.addView(imageTag);
            } else if (styleTag.styleText != null && styleTag.tagType == StyleTag.TAG_TYPE_TEXT) {
                TextTag textTag = obtainTextTag();
                textTag.setPriority(styleTag.priority);
                // obtainTextTag has just given the tag a fresh background, so the type color is
                // applied to that drawable.
                textTag.setDefaultBg(styleTag.type);
                textTag.setStyleText(styleTag.styleText, styles);
                this.addView(textTag);
            }
        }
        // Styling runs after all tags are added, so every tag, new or pooled, takes the layout's
        // current style.
        updateTagStyles();
    }

    /**
     * image is valid only if it is not null and both width and height are positive.
     */
    private boolean isValidImage(StyleTag.Image image) {
        return image != null && image.width > 0 && image.height > 0;
    }

    private ImageTag obtainImageTag() {
        ImageTag imageTag = tagPool.acquireImageTag();
        if (imageTag == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated with this view as parent so the layout's params are generated, but not
            // attached; bindTags attaches it with addView.
            imageTag = (ImageTag) inflater.inflate(LayoutIds.maicai_controls_view_image_tag, this, false);
        }
        imageTag.setVisibility(VISIBLE);
        return imageTag;
    }

    private TextTag obtainTextTag() {
        TextTag textTag = tagPool.acquireTextTag();
        if (textTag == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            textTag = (TextTag) inflater.inflate(LayoutIds.maicai_controls_view_text_tag, this, false);
        }
        textTag.setVisibility(VISIBLE);
        // A newly loaded drawable per text tag, combined with the mutate in setDefaultBg, keeps
        // one tag's background color from affecting another's.
        Drawable drawable = getResources().getDrawable(DrawableIds.maicai_controls_bg_text_tag);
        textTag.setBackground(drawable);
        return textTag;
    }

    private void removeTags() {
        int childCount = getChildCount();
        if (childCount > 0) {
            // Children that are not tags are removed as well, but they are not pooled.
            for (int i = 0; i < childCount; i++) {
                View childAt = this.getChildAt(i);
                if (childAt instanceof TagStyleable) {
                    tagPool.recycle((TagStyleable) childAt);
                }
            }
            this.removeAllViews();
        }
    }

    private void updateTagStyles() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = this.getChildAt(i);
            if (child instanceof TagStyleable) {
                ((TagStyleable) child).setTagStyle(tagStyle);
            }
        }
    }

    interface TagStyleable {
        void setTagStyle(int styleType);
    }

    /**
     * Text tag whose background color follows its StyleTag type and whose text size, height and
     * padding follow the layout's tag style.
     */
    public static class TextTag extends AppCompatTextView implements TagStyleable, Prioritized {
        private int priority;

        public TextTag(Context context) {
            super(context);
        }

        public TextTag(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TextTag(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        /**
         * Only a GradientDrawable background is recolored; mutate gives this view its own drawable
         * state before setColor. Types outside the four cases keep the current color. The comment
         * type also changes the text color.
         */
        public void setDefaultBg(int type) {
            Drawable background = getBackground();
            if (!(background instanceof GradientDrawable)) {
                return;
            }
            GradientDrawable colorDrawable = (GradientDrawable) background.mutate();
            switch (type) {
                case StyleTag.TYPE_PERFORMANCE:
                    colorDrawable.setColor(ContextCompat.getColor(
                            getContext(), ColorIds.maicai_controls_performance_tag_text_bg_color));
                    break;
                case StyleTag.TYPE_PROMOTION:
                    colorDrawable.setColor(ContextCompat.getColor(
                            getContext(), ColorIds.maicai_controls_promotion_tag_text_bg_color));
                    break;
                case StyleTag.TYPE_PROPERTY:
                    colorDrawable.setColor(ContextCompat.getColor(
                            getContext(), ColorIds.maicai_controls_property_tag_text_bg_color));
                    break;
                case StyleTag.TYPE_COMMENT:
                    colorDrawable.setColor(ContextCompat.getColor(
                            getContext(), ColorIds.maicai_controls_comment_tag_text_bg_color));
                    int textColor = ContextCompat.getColor(
                            getContext(), ColorIds.maicai_controls_comment_tag_text_color);
                    setTextColor(textColor);
                    break;
            }
        }

        public void setStyleText(@NonNull StyleText styleText, @NonNull Map<String, Style> supportedStyles) {
            Styles.setTextWithStyle(this, styleText, supportedStyles);
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public void setTagStyle(int styleType) {
            // Style 0 and unknown styles: 10 sp text, 14 dp height, 3 dp side padding.
            switch (styleType) {
                default:
                    setTextSize(10.0f);
                    // Each time a style is applied, the layout params are replaced with new ones
                    // rather than edited.
                    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(this.getContext(), 14.0f)));
                    setPadding(DisplayUtils.dp2px(getContext(), 3.0f), 0, DisplayUtils.dp2px(getContext(), 3.0f), 0);
                    break;
                case 1:
                    setTextSize(12.0f);
                    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(this.getContext(), 18.0f)));
                    setPadding(DisplayUtils.dp2px(getContext(), 3.6f), 0, DisplayUtils.dp2px(getContext(), 3.6f), 0);
                    break;
                case 2:
                    setTextSize(10.0f);
                    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(this.getContext(), 15.0f)));
                    setPadding(DisplayUtils.dp2px(getContext(), 3.0f), 0, DisplayUtils.dp2px(getContext(), 3.0f), 0);
                    break;
            }
        }
    }

    /**
     * Image tag sized to keep its source aspect ratio at the height chosen by the tag style.
     */
    public static class ImageTag extends PaintView implements TagStyleable, Prioritized {
        private int priority;
        private StyleTag.Image styleImage;
        /**
         * Remembered so that an image set later is sized with the last style applied.
         */
        private int tagStyle;

        public ImageTag(Context context) {
            super(context);
        }

        public ImageTag(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ImageTag(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setStyleTag(@NonNull StyleTag.Image image) {
            styleImage = image;
            // Sizing uses the stored style before the URL is loaded; bindTags then applies the
            // layout's style again after adding the tag.
            setTagStyle(tagStyle);
            this.setImageURI(image.url);
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public void setTagStyle(int styleType) {
            tagStyle = styleType;
            // Until an image is set there is no ratio to size from, but the style is still stored.
            if (styleImage == null) return;
            // Style 1 uses an 18 dp height and every other style, including 2, uses 14 dp. Width
            // keeps the ratio in integer math: a 60x20 image at a 42 px height gets 60*42/20 = 126
            // px.
            if (styleType != 1) {
                int height = DisplayUtils.dp2px(getContext(), 14.0f);
                int width = styleImage.width * height / styleImage.height;
                setLayoutParams(new ViewGroup.LayoutParams(width, height));
            } else {
                int height = DisplayUtils.dp2px(getContext(), 18.0f);
                int width = styleImage.width * height / styleImage.height;
                setLayoutParams(new ViewGroup.LayoutParams(width, height));
            }
        }
    }

    @UiThread
    private static class TagPool {
        /**
         * Each pool keeps at most four tags; a release when the pool is full does not store the
         * tag.
         */
        private Pools.SimplePool<TextTag> textTagPool = new Pools.SimplePool<>(4);
        private Pools.SimplePool<ImageTag> imageTagPool = new Pools.SimplePool<>(4);

        /**
         * Null input and any other TagStyleable type are ignored.
         */
        public void recycle(TagStyleable tag) {
            if (tag == null) {
                return;
            }
            if (tag instanceof TextTag) {
                textTagPool.release((TextTag) tag);
            } else if (tag instanceof ImageTag) {
                imageTagPool.release((ImageTag) tag);
            }
        }

        /**
         * Returns null when the pool is empty; obtainTextTag and obtainImageTag then inflate a new
         * tag.
         */
        public TextTag acquireTextTag() {
            return textTagPool.acquire();
        }

        public ImageTag acquireImageTag() {
            return imageTagPool.acquire();
        }
    }
}
