/*
 * Builds a subject filter from the subjects stored in the local database: an All checkbox first,
 * then one checkbox per non-blank subject name. All checks or unchecks every subject box. The
 * choice is only saved when the fragment is destroyed, as null for All or as a comma-joined list
 * of the ticked subject names.
 */
package com.norneria.gpat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.List;

import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.MCQ;

public class FramentMCQsFiltter extends FragmentBase{
    private View view;
    private LinearLayout linearFiltter;
    CheckBox checkBoxAll;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mcqs_filtter, container, false);
        setTracker("MCQ FILTER");
        linearFiltter = (LinearLayout) view.findViewById(R.id.linearFiltter);
        // The database is opened just for this query and closed right after.
        dbHelper.open();
        List<MCQ> list = dbHelper.getSubjectData();
        dbHelper.close();

        // All is added first, so it is always child 0 and every subject box sits at index 1 or
        // later.
        checkBoxAll = new CheckBox(getActivity());
        checkBoxAll.setText("All");
        linearFiltter.addView(checkBoxAll);
        checkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked){
                if (isChecked) {
                    // Starts at 1 to skip the All box itself, and assumes every later child is a
                    // CheckBox.
                    for(int i=1;i<linearFiltter.getChildCount();i++){
                        CheckBox checkBox = (CheckBox)linearFiltter.getChildAt(i);
                        checkBox.setChecked(true);
                        prefs.setSubject(null);
                    }
                } else {
                    for(int i=1;i<linearFiltter.getChildCount();i++){
                        CheckBox checkBox = (CheckBox)linearFiltter.getChildAt(i);
                        checkBox.setChecked(false);
                    }
                }
            }
        });

        LogUtil.debug("---- Sub Size : "+list.size());
        CheckBox[] checkBoxSubjects = new CheckBox[list.size()];
        int i=0;
        for(MCQ mcq : list){
            LogUtil.debug("----"+mcq.subject_name);
            // Null or blank names get no checkbox, so the layout can hold fewer subject boxes than
            // the list has entries.
            if (mcq.subject_name != null) {
                if(!mcq.subject_name.trim().equals("")){
                    checkBoxSubjects[i]=new CheckBox(getActivity());
                    checkBoxSubjects[i].setText(mcq.subject_name);
                    linearFiltter.addView(checkBoxSubjects[i]);
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Any exception while saving is swallowed, so super.onDestroy still runs.
        try {
            // With All ticked, the subject preference is cleared to null whatever the subject
            // boxes show.
            if (checkBoxAll.isChecked()) {
                prefs.setSubject(null);
            } else {
                String checkStr = "";
                for (int i = 1; i < linearFiltter.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) linearFiltter.getChildAt(i);
                    if (checkBox.isChecked()) {
                        checkStr += ","+checkBox.getText().toString();
                    }
                }
                // Each ticked name is added with a leading comma, so the first comma is cut off:
                // ticked A and C give ,A,C and store A,C. With nothing ticked, the empty string is
                // stored.
                prefs.setSubject(checkStr.isEmpty() ? checkStr : checkStr.substring(1));
            }
        }catch (Exception e){
        }
        super.onDestroy();
    }
}
