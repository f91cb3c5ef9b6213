/*
 * A click listener whose own onClick does nothing; its nested listeners reach the activity through
 * parent to dismiss the picker dialog or to set actionDone.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import android.view.View;

class EditorButtonListener implements View.OnClickListener {
    CutEditorActvity activity;

    @Override
    public void onClick(View v) {


    }

    class DismissClickListener implements View.OnClickListener {
        EditorButtonListener parent;

        @Override
        public void onClick(View v) {
            parent.activity.pickerDialog.dismiss();

        }
    }

    class SetActionDoneListener implements View.OnClickListener {
        EditorButtonListener parent;

        @Override
        public void onClick(View v) {

            parent.activity.actionDone = true;
        }
    }
}
