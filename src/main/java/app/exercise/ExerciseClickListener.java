/*
 * On each click, asks the WordSkillFragment to runOnce a new ExerciseClickRunnable built from the
 * stored position, the fragment and the fixed id 1. The clicked view itself is ignored.
 */
package app.exercise;

import android.view.View;

import action.ExerciseClickRunnable;

public final class ExerciseClickListener implements View.OnClickListener {
    public final WordSkillFragment fragment;
    public final int position;

    public ExerciseClickListener(WordSkillFragment wordSkillFragment, int position) {
        this.fragment = wordSkillFragment;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WordSkillFragment wordSkillFragment = this.fragment;
        wordSkillFragment.runOnce(new ExerciseClickRunnable(position, wordSkillFragment, 1));
    }
}
