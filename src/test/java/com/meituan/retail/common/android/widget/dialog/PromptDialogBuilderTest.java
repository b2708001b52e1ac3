package com.meituan.retail.common.android.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.meituan.grocery.tide.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogBuilderTest {

    @Test
    public void thePromptShowsWhatWasSetAndItsButtonsAnswerAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> answers = new ArrayList<>();
        DialogInterface.OnClickListener listener = (dialog, which) -> answers.add(which);

        AlertDialog dialog = new PromptDialogBuilder(activity).setTitle("New version").setMessage("Update now?")
                .setPositiveButton("Update", listener).setNegativeButton("Later", listener).show();
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.space_only_content).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_content).getVisibility());
        // no close listener: no close icon
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_close).getVisibility());
        dialog.findViewById(R.id.btn_submit).performClick();
        assertFalse(dialog.isShowing());

        AlertDialog second = new PromptDialogBuilder(activity).setMessage("Delete?").setNegativeButton("No", listener).show();
        // a Space is never drawn: INVISIBLE keeps its room, GONE takes it away
        assertEquals(View.INVISIBLE, second.findViewById(R.id.space_only_content).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.btn_submit).getVisibility());
        second.findViewById(R.id.btn_cancel).performClick();
        assertFalse(second.isShowing());
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + ", " + DialogInterface.BUTTON_NEGATIVE + "]", answers.toString());
    }
}
