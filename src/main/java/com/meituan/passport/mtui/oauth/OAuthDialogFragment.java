/*
 * Shows a list of extra login entries in a dialog and reports which one is tapped. The items
 * travel through the fragment arguments under "data", are read back in onCreate and become rows in
 * onViewCreated, each row with its own click listener. Backdrop and cancel taps dismiss the
 * dialog. An item tap only calls the ItemSelectListener, which has to dismiss the dialog itself.
 */
package com.meituan.passport.mtui.oauth;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.dialogs.BaseDialogFragment;
import com.meituan.passport.mtui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示OAuth列表弹窗
 */
public class OAuthDialogFragment extends BaseDialogFragment {
    /**
     * Set in onCreate before onViewCreated reads it, so it is never null there.
     */
    private ArrayList<ItemData> items;
    /**
     * Set in onCreate and used by createItemView, so rows can only be built after onCreate has
     * run.
     */
    private LayoutInflater inflater;
    /**
     * Not kept in the arguments, so a recreated fragment has no listener until
     * setItemSelectListener is called again, and item taps are ignored until then.
     */
    private ItemSelectListener itemSelectListener;

    public interface ItemSelectListener {
        void onItemSelected(DialogFragment dialogFragment, ItemData itemData);
    }

    public static OAuthDialogFragment newInstance(List<ItemData> items) {
        OAuthDialogFragment fragment = new OAuthDialogFragment();

        Bundle args = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList takes only that type; a null
        // items list throws here.
        args.putParcelableArrayList("data", new ArrayList<>(items));

        fragment.setArguments(args);
        return fragment;
    }


    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            items = getArguments().getParcelableArrayList("data");
        } else {
            items = new ArrayList<>();
        }

        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.passport_fragment_dialog_other_more, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout container = (LinearLayout) view.findViewById(R.id.passport_more_other);

        final int size = items.size();
        int index = 0;
        for (ItemData data : items) {
            View itemView = createItemView(data.getName(), container);

            // The background shape depends on the row's position, and each row after the first
            // gets a 1 px divider added before it. With 3 items: start row, divider, middle row,
            // divider, end row. With one item: a single-shape row and no divider.
            if (1 == size) {
                itemView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.passport_more_other_login_single_bg_selector));
            } else if (index == 0) {
                itemView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.passport_more_other_login_start_bg_selector));
            } else if (index == size - 1) {
                itemView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.passport_more_other_login_end_bg_selector));
                container.addView(createDividerView(), createDividerParams());
            } else {
                container.addView(createDividerView(), createDividerParams());
            }

            itemView.setOnClickListener(DialogItemClickListener.create(this, data));

            container.addView(itemView);

            index++;
        }

        view.findViewById(R.id.passport_more_other_bg).setOnClickListener(DialogBackgroundClickListener.create(this));
        view.findViewById(R.id.passport_more_other_cancel).setOnClickListener(DialogCancelClickListener.create(this));
    }

    /**
     * Leaves the dialog open; dismissing is the listener's job, as OAuthFragment's listener does
     * before it logs in.
     */
    void onItemClicked(ItemData data, View view) {

        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(this, data);
        }

    }

    void onBackgroundClicked(View view) {
        dismissDialog();
    }

    void onCancelClicked(View view) {
        dismissDialog();
    }

    private View createItemView(String name, ViewGroup group) {
        TextView itemView = (TextView) inflater.inflate(R.layout.passport_oauth_more_item, group, false);
        itemView.setText(name);

        return itemView;
    }

    private LinearLayout.LayoutParams createDividerParams() {
        // Full width, and a height of 1 pixel rather than 1 dp.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    private View createDividerView() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#C74D4D4D"));
        return view;
    }


    /**
     * Parcelable so the list can live in the fragment arguments and survive recreation.
     */
    public static class ItemData implements Parcelable {
        String type;
        String name;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        private ItemData() {

        }

        public static ItemData create(String type, String name) {
            ItemData data = new ItemData();
            data.type = type;
            data.name = name;
            return data;
        }

        /**
         * Reads type and then name, the same order writeToParcel writes them; changing one order
         * without the other swaps the two fields.
         */
        protected ItemData(Parcel in) {
            type = in.readString();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ItemData> CREATOR = new Creator<ItemData>() {
            @Override
            public ItemData createFromParcel(Parcel in) {
                return new ItemData(in);
            }

            @Override
            public ItemData[] newArray(int size) {
                return new ItemData[size];
            }
        };

    }

}
