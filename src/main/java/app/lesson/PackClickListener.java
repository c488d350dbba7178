/*
 * Flips a pack row's selected state on click and redraws the lesson titles in the LinearLayout
 * supplied at construction. When unselected with several range lessons, it adds the two captured
 * title pairs with a separator between them. When selected with several lessons, it lists them
 * all. With one lesson, either state shows that lesson's category and lesson name. It needs at
 * least one range lesson, because List.get(0) throws IndexOutOfBoundsException on an empty list.
 */
package app.lesson;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import jp.calsazo.koremana.model.MyPackDTO;
import app.prefs.LessonTitleViews;

public final class PackClickListener implements View.OnClickListener {
    public final MyPackDTO pack;
    public final Context context;
    public final LinearLayout layout;
    public final String titleCurriculum1;
    public final String titleLesson1;
    public final String titleCurriculum2;
    public final String titleLesson2;

    public PackClickListener(MyPackDTO pack, Context context, LinearLayout layout, String titleCurriculum1, String titleLesson1, String titleCurriculum2, String titleLesson2) {
        this.pack = pack;
        this.context = context;
        this.layout = layout;
        this.titleCurriculum1 = titleCurriculum1;
        this.titleLesson1 = titleLesson1;
        this.titleCurriculum2 = titleCurriculum2;
        this.titleLesson2 = titleLesson2;
    }

    @Override
    public final void onClick(final View view) {
        Context context;
        String $titleCurriculum1;
        String $titleLesson1;
        String $titleCurriculum2;
        String $titleLesson2;
        MyPackDTO $pack;
        LinearLayout $layout;
        $pack = this.pack;
        context = this.context;
        $layout = this.layout;
        $titleCurriculum1 = this.titleCurriculum1;
        $titleLesson1 = this.titleLesson1;
        $titleCurriculum2 = this.titleCurriculum2;
        $titleLesson2 = this.titleLesson2;
        // Toggled first, so the branches below act on the new state.
        view.setSelected(!view.isSelected());
        if (!view.isSelected()) {
            // Several lessons while unselected: only the two captured title pairs are shown, not
            // the full list.
            if (($pack.getRangeLesson().size()) > 1) {
                LessonTitleViews.INSTANCE.addTitlePairWithSeparator(context, $layout, $titleCurriculum1, $titleLesson1, $titleCurriculum2, $titleLesson2);
            } else {
                // Single-lesson case: both branches show the same first-entry titles, so toggling
                // does not change what appears.
                LessonTitleViews.INSTANCE.setCurriculumTitle(context, $layout, (($pack.getRangeLesson().get(0)).getCategoryName()), (($pack.getRangeLesson().get(0)).getLessonName()));
            }
        } else {
            if (($pack.getRangeLesson().size()) > 1) {
                // Selecting a multi-lesson pack replaces the title pairs with the full range
                // lesson list.
                LessonTitleViews.INSTANCE.setLessonList(context, $layout, ($pack.getRangeLesson()));
            } else {
                LessonTitleViews.INSTANCE.setCurriculumTitle(context, $layout, (($pack.getRangeLesson().get(0)).getCategoryName()), (($pack.getRangeLesson().get(0)).getLessonName()));
            }
        }
    }
}
