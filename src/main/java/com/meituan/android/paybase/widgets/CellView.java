/*
 * Lays out a settings-style row from a fixed layout and shows or hides each part from a set of
 * fields. The parts are the title, assistant title, agreement, icons, hint field, description, red
 * dot, arrow and check box. The fields come from XML attributes, a package-private constructor or
 * the public setters. Each setter stores its value and calls updateViews, which works out every
 * child again from the whole field set. The check box hands checked changes and clicks on to
 * listeners held by the row. On attach the row forces full width, a white background and a 50dp
 * default height.
 */
package com.meituan.android.paybase.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.utils.DensityUtils;
import com.meituan.android.paybase.widgets.agreement.AgreementBean;
import com.meituan.android.paybase.widgets.agreement.AgreementView;

public class CellView extends RelativeLayout implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    private View topDivider;
    private TextView titleView;
    private TextView assistantTitleView;
    private AgreementView agreementView;
    private ImageView leftIconView;
    private ImageView rightArrowView;
    private ImageView rightIconView;
    private EditText editText;
    private TextView descView;
    private CheckBox checkBox;
    private ImageView redDotView;

    private boolean useTopDivider;
    private String title;
    private String assistantTitle;
    private boolean useCheckBox;
    private String hintText;
    private int leftIconResId;
    private int rightIconResId;
    private String description;
    private boolean showRightArrow;
    private AgreementBean agreement;
    private boolean showRedAlert;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private View.OnClickListener checkBoxClickListener;
    private boolean checkBoxChecked;

    /**
     * Takes every field directly. It only inflates and does not call updateViews, so the children
     * keep their layout defaults until updateViews or a setter runs.
     */
    CellView(Context context, boolean useTopDivider, String title, String assistantTitle,
             AgreementBean agreement, boolean useCheckbox, String hintText, int leftIconResId,
             int rightIconResId, String description, boolean showRightArrow,
             boolean showRedAlert, boolean checkBoxChecked,
             CompoundButton.OnCheckedChangeListener checkedChangeListener,
             View.OnClickListener checkBoxClickListener) {
        super(context);
        this.useTopDivider = useTopDivider;
        this.title = title;
        this.assistantTitle = assistantTitle;
        this.agreement = agreement;
        this.useCheckBox = useCheckbox;
        this.hintText = hintText;
        this.leftIconResId = leftIconResId;
        this.rightIconResId = rightIconResId;
        this.description = description;
        this.showRightArrow = showRightArrow;
        this.showRedAlert = showRedAlert;
        this.checkBoxChecked = checkBoxChecked;
        this.checkedChangeListener = checkedChangeListener;
        this.checkBoxClickListener = checkBoxClickListener;
        initViews();
    }

    /**
     * Leaves every field at its default and, like the constructor above, does not apply them;
     * setters apply values later.
     */
    public CellView(Context context) {
        super(context);
        initViews();
    }

    public CellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The fields must be read before updateViews uses them, and initViews must create the
        // child views before updateViews touches them.
        readAttributes(context, attrs);
        initViews();
        updateViews();
    }

    public CellView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews();
        updateViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Absent attributes fall back to false for the flags, 0 for icon ids (meaning no icon) and
        // null for strings.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.paybase__Cell);
        useTopDivider = a.getBoolean(R.styleable.paybase__Cell_useTopDivider, false);
        title = a.getString(R.styleable.paybase__Cell_title);
        assistantTitle = a.getString(R.styleable.paybase__Cell_assistantTitle);
        useCheckBox = a.getBoolean(R.styleable.paybase__Cell_useCheckBox, false);
        hintText = a.getString(R.styleable.paybase__Cell_hintText);
        leftIconResId = a.getResourceId(R.styleable.paybase__Cell_leftIcon, 0);
        rightIconResId = a.getResourceId(R.styleable.paybase__Cell_rightIcon, 0);
        description = a.getString(R.styleable.paybase__Cell_description);
        showRedAlert = a.getBoolean(R.styleable.paybase__Cell_showRedAlert, false);
        showRightArrow = a.getBoolean(R.styleable.paybase__Cell_showRightArrow, false);
        checkBoxChecked = a.getBoolean(R.styleable.paybase__Cell_checkBoxChecked, false);
        a.recycle();
    }

    private void initViews() {
        // Passing this as the root puts the layout's children directly inside this RelativeLayout,
        // so findViewById below can reach them.
        inflate(getContext(), R.layout.paybase__cell_view, this);
        topDivider = findViewById(R.id.top_divider);
        titleView = (TextView) findViewById(R.id.title);
        assistantTitleView = (TextView) findViewById(R.id.assistant_title);
        agreementView = (AgreementView) findViewById(R.id.agreement);
        descView = (TextView) findViewById(R.id.desc);
        leftIconView = (ImageView) findViewById(R.id.leftIcon);
        rightArrowView = (ImageView) findViewById(R.id.rightArrow);
        rightIconView = (ImageView) findViewById(R.id.rightIcon);
        editText = (EditText) findViewById(R.id.editText);
        checkBox = (CheckBox) findViewById(R.id.cellview_checkbox);
        redDotView = (ImageView) findViewById(R.id.red_dot);
        // The row registers itself once, so later calls to setOnCheckedChangeListener or
        // setCheckBoxClickListener only swap the delegate field and never need to register again.
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setOnClickListener(this);
    }

    void updateViews() {
        if (useTopDivider) {
            topDivider.setVisibility(VISIBLE);
        } else {
            topDivider.setVisibility(GONE);
        }
        // An empty title leaves the text already shown in place rather than clearing it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(assistantTitle)) {
            assistantTitleView.setVisibility(VISIBLE);
            assistantTitleView.setText(assistantTitle);
        } else {
            assistantTitleView.setVisibility(GONE);
        }
        if (agreement != null) {
            agreementView.setVisibility(VISIBLE);
            agreementView.setAgreement(agreement);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            // A set agreement gives the row a fixed 90dp height. onAttachedToWindow replaces only
            // MATCH_PARENT or WRAP_CONTENT heights, so this exact height survives attachment.
            layoutParams.height = DensityUtils.dp2px(getContext(), 90f);
            setLayoutParams(layoutParams);
        } else {
            agreementView.setVisibility(GONE);
        }
        if (leftIconResId != 0) {
            leftIconView.setVisibility(VISIBLE);
            leftIconView.setImageResource(leftIconResId);
        } else {
            leftIconView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(hintText)) {
            editText.setHint(hintText);
            editText.setVisibility(VISIBLE);
        } else {
            editText.setVisibility(GONE);
        }
        // Check box mode and the right container are mutually exclusive. With the check box on,
        // the arrow, right icon and description are all hidden together with their container.
        if (useCheckBox) {
            // CompoundButton calls its listener only when the state actually changes, so
            // setCheckBoxStatus can also notify the outside listener through onCheckedChanged.
            checkBox.setChecked(checkBoxChecked);
            findViewById(R.id.rightContainer).setVisibility(GONE);
            findViewById(R.id.cellview_checkbox).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.rightContainer).setVisibility(VISIBLE);
            findViewById(R.id.cellview_checkbox).setVisibility(GONE);
            if (showRightArrow) {
                rightArrowView.setVisibility(VISIBLE);
            } else {
                rightArrowView.setVisibility(GONE);
            }
            // The description wins over the right icon. An empty description leaves the old text
            // and red dot as they were, and the right icon shows only when it is chosen here.
            rightIconView.setVisibility(GONE);
            if (!TextUtils.isEmpty(description)) {
                descView.setText(description);
                if (showRedAlert) {
                    redDotView.setVisibility(VISIBLE);
                } else {
                    redDotView.setVisibility(GONE);
                }
            } else if (rightIconResId != 0) {
                rightIconView.setImageResource(rightIconResId);
                rightIconView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only MATCH_PARENT and WRAP_CONTENT heights become 50dp; an exact height such as the 90dp
        // set for an agreement is kept. Width is always forced to MATCH_PARENT.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams.height == LayoutParams.MATCH_PARENT ||
                layoutParams.height == LayoutParams.WRAP_CONTENT) {
            layoutParams.height = DensityUtils.dp2px(getContext(), 50f);
        }
        layoutParams.width = LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
        setBackgroundColor(getResources().getColor(R.color.paybase__white));
    }

    public String getContent() {
        // Returns whatever is typed, even when the field is hidden because the hint is empty.
        return editText.getText().toString();
    }

    public boolean isChecked() {
        // Reads the widget itself. When the check box is not in use, setCheckBoxStatus changes
        // only the field, so the two can differ.
        return checkBox.isChecked();
    }

    public void setCheckBoxStatus(boolean checked) {
        // The widget changes only while useCheckBox is true, since updateViews calls setChecked
        // only in that branch.
        checkBoxChecked = checked;
        updateViews();
    }

    /**
     * Takes effect on the next click, because onClick reads this field each time.
     */
    public void setCheckBoxClickListener(OnClickListener checkBoxClickListener) {
        this.checkBoxClickListener = checkBoxClickListener;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedChangeListener = onCheckedChangeListener;
    }

    public void setUseTopDivider(boolean useTopDivider) {
        this.useTopDivider = useTopDivider;
        updateViews();
    }

    public void setTitle(String title) {
        this.title = title;
        updateViews();
    }

    public void setAssistantTitle(String assistantTitle) {
        this.assistantTitle = assistantTitle;
        updateViews();
    }

    public void setAgreement(AgreementBean agreement) {
        this.agreement = agreement;
        updateViews();
    }

    public void setUseCheckBox(boolean useCheckBox) {
        this.useCheckBox = useCheckBox;
        updateViews();
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        updateViews();
    }

    public void setLeftIconResId(int leftIconResId) {
        this.leftIconResId = leftIconResId;
        updateViews();
    }

    public void setRightIconResId(int rightIconResId) {
        this.rightIconResId = rightIconResId;
        updateViews();
    }

    public void setDescription(String description) {
        this.description = description;
        updateViews();
    }

    /**
     * Not undone by later updates, since updateViews never sets the description view's visibility.
     */
    public void setDescTextViewVis(int visibility){
        descView.setVisibility(visibility);
    }

    public void setShowRightArrow(boolean showRightArrow) {
        this.showRightArrow = showRightArrow;
        updateViews();
    }

    public void setShowRedAlert(boolean showRedAlert) {
        // The red dot is only updated when the description is non-empty and check box mode is off.
        this.showRedAlert = showRedAlert;
        updateViews();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeping the field in step means a later updateViews applies the user's choice again
        // instead of reverting it.
        checkBoxChecked = isChecked;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the check box has this row as its click listener, and a click is forwarded only
        // once a listener is set.
        if (v.getId() == R.id.cellview_checkbox && checkBoxClickListener != null) {
            checkBoxClickListener.onClick(v);
        }
    }
}
