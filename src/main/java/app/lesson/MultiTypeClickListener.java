package app.lesson;

import android.view.View;

import jp.calsazo.koremana.model.CategoryDTO;
import jp.calsazo.koremana.model.DTO;
import jp.calsazo.koremana.model.MyPackDTO;
import jp.calsazo.koremana.model.SkillDTO;
import app.lessonlist.RangeChoiceListener;
import app.lessonlist.GarraRaCallback;
import app.progress.SkillCallback;
import progressview.UiConstants;

/**
 * Serves three kinds of list rows with one click handler: each constructor stores a different
 * callback and DTO type as Object and DTO and fixes kind to match. On click, the kind picks the
 * branch that casts target and data back to the types that constructor accepted. Kind 0 toggles
 * selection on a category row, kind 1 opens a pack's exercises, and kind 2, handled by the default
 * branch, shares a skill.
 */
public final class MultiTypeClickListener implements View.OnClickListener {
    /**
     * Set only by the constructors: 0 for category, 1 for pack, 2 for skill. The casts in onClick
     * depend on it matching the stored target and data types.
     */
    public final int kind;
    public final int position;
    /**
     * Held as Object because its type depends on the constructor; onClick casts it back by kind.
     */
    public final Object target;
    public final DTO data;

    public MultiTypeClickListener(int position, SkillCallback target, SkillDTO data) {
        this.kind = 2;

        this.position = position;
        this.target = target;
        this.data = data;
    }

    public MultiTypeClickListener(RangeChoiceListener callBack, int position, CategoryDTO data) {
        this.kind = 0;

        this.target = callBack;
        this.position = position;
        this.data = data;
    }

    public MultiTypeClickListener(GarraRaCallback callBack, MyPackDTO data, int position) {
        // Pack rows: target is a GarraRaCallback and may be null.
        this.kind = 1;

        this.target = callBack;
        this.data = data;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                RangeChoiceListener $callBack;
                int $position;
                CategoryDTO $data;
                $callBack = (RangeChoiceListener) this.target;
                $position = this.position;
                $data = (CategoryDTO) this.data;
                // Toggled before the callback, so onChoiceSelected receives the state after this
                // click.
                view.setSelected(!view.isSelected());
                $callBack.onChoiceSelected($position, $data.getId(), view.isSelected());
                break;
            }
            case 1: {
                GarraRaCallback $callBack;
                MyPackDTO $data;
                int $position;
                int initialIndex = MyPackConstants.INITIAL_INDEX;
                $callBack = (GarraRaCallback) this.target;
                $position = this.position;
                $data = (MyPackDTO) this.data;
                // Passes the pack's done exercise count, along with false as the second argument;
                // ProgressClickListener makes the same call with true and the total count.
                if ($callBack != null)
                    $callBack.onExerciseOpened(2, false, $data.getId(), $data.getTitle(), $data.getExerciseNum().getDone(), null, $position, null);
                break;
            }
            default: {
                int $position;
                SkillCallback $callbackField;
                SkillDTO $data;
                int initialIndex = UiConstants.INITIAL_INDEX;
                // Not null-checked, unlike the pack branch, so a skill row needs a non-null
                // SkillCallback.
                $callbackField = (SkillCallback) this.target;
                $position = this.position;
                $data = (SkillDTO) this.data;
                // Only the row at position 0 passes false; for example, a tap at position 3 calls
                // onShareSkill(id, name, true).
                if ($position == 0) {
                    $callbackField.onShareSkill($data.getId(), ($data.getName()), false);
                } else {
                    $callbackField.onShareSkill($data.getId(), ($data.getName()), true);
                }
            }
        }
    }
}
