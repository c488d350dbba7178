/*
 * Click listener that, when item i is picked, stores that school's id on ChangeLevelDialog. It
 * then hides the high school name error text, sets the search icon at the end of the name field
 * and asks the dialog to refresh its save button.
 */
package com.brightcove.player.captioning.preferences;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.calsazo.koremana.model.SchoolDTO;
import jp.co.benesse.stlike.R;

import kotlin.jvm.internal.Intrinsics;

import app.home2.ChangeLevelDialog;

public final class a_2 implements AdapterView.OnItemClickListener {
    /**
     * Every value takes the same default branch, so kind does not change behaviour here.
     */
    public final int kind;
    public final DialogInterface.OnDismissListener target;

    public a_2(DialogInterface.OnDismissListener onDismissListener, int i) {
        this.kind = i;
        this.target = onDismissListener;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long id) {
        switch (this.kind) {
            default:
                ChangeLevelDialog changeLevelDialog = (ChangeLevelDialog) this.target;
                int flag = ChangeLevelDialog.DEFAULT_FLAG;
                // Throws NullPointerException before any dialog field is read if the target is
                // null.
                Intrinsics.checkNotNullParameter(changeLevelDialog, "");
                ArrayList<SchoolDTO> arrayList = changeLevelDialog.schoolList;
                if (arrayList != null) {
                    // Position i indexes schoolList directly, so the list must match the adapter's
                    // item order; with no list, no id is stored but the view updates still run.
                    changeLevelDialog.schoolName = arrayList.get(i).getId();
                }
                ((TextView) changeLevelDialog.findCachedView(R.id.tvErrorHighSchoolName)).setVisibility(View.GONE);
                TextView textView = (AutoCompleteTextView) changeLevelDialog.findCachedView(R.id.edtHighSchoolName);
                Intrinsics.checkNotNullExpressionValue(textView, "edtHighSchoolName");
                // Only the end drawable is set; 0 leaves the other three sides without one.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__input_search, 0);
                changeLevelDialog.updateSaveButton();
                return;
        }
    }
}
