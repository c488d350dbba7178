/*
 * Handles a click on a lesson row by flipping the view's selected state and reporting the new
 * state. If the adapter's view type is nonzero, it adds the lesson to or removes it from the
 * shared selected list as a RangeChoiceLessonDTO and then notifies onRangeSelected. For view type
 * 0 it reports only the position and the new state through onItemToggled. The list is held by
 * reference, so changes are seen by whoever created the listener.
 */
package app.lesson;

import android.view.View;

import java.util.ArrayList;
import jp.calsazo.koremana.model.LessonListDTO;
import jp.calsazo.koremana.model.RangeChoiceLessonDTO;
import app.lessonlist.RangeChoiceListener;

public final class LessonCheckClickListener implements View.OnClickListener {
    public final RootViewHolder adapter;
    public final ArrayList selected;
    public final int position;
    public final LessonListDTO lesson;
    public final String title;
    public final RangeChoiceListener callBack;

    public LessonCheckClickListener(RootViewHolder adapter, ArrayList selected, int position, LessonListDTO lesson, String title, RangeChoiceListener callBack) {
        this.adapter = adapter;
        this.selected = selected;
        this.position = position;
        this.lesson = lesson;
        this.title = title;
        this.callBack = callBack;
    }

    @Override
    public final void onClick(View view) {
        RangeChoiceListener $callBack;
        String $title;
        LessonListDTO $data;
        int $position;
        ArrayList $data2;
        RootViewHolder $adapter;
        $adapter = this.adapter;
        $data2 = this.selected;
        $position = this.position;
        $data = this.lesson;
        $title = this.title;
        $callBack = this.callBack;
        // The flip comes first, so every isSelected() read below sees the state after this click.
        view.setSelected(!view.isSelected());
        if (($adapter.getItemViewType()) != 0) {
            if (view.isSelected()) {
                $data2.add(new RangeChoiceLessonDTO($position, ($data.getId()), $title, ($data.getTitle())));
            } else {
                // Removal builds a new DTO, so ArrayList.remove finds an entry only if
                // RangeChoiceLessonDTO's equals matches on these same field values.
                $data2.remove(new RangeChoiceLessonDTO($position, ($data.getId()), $title, ($data.getTitle())));
            }
            // Called after both adding and removing, with no indication of which one happened.
            $callBack.onRangeSelected($data.getId(), $title, $data.getTitle());
        } else {
            $callBack.onItemToggled($position, view.isSelected());
        }
    }
}
