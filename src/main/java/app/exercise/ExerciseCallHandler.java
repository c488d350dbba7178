/*
 * Implements VoidCallHandler for a BaseExerciseFragment with a classId chosen at construction. For
 * ids 1, 2 and 4, execute reads a static field of ExerciseFragment5, ExerciseFragment or
 * ResultFragmentType3; for every other id it does nothing.
 */
package app.exercise;

import app.base.BaseExerciseFragment;
import com.evtetec.contentframe.Handlers.VoidCallHandler;
import app.tutorial.JapaneseTutorialFragment;
import app.exercise.ResultFragmentType3;

public final class ExerciseCallHandler implements VoidCallHandler {
    public final int classId;

    public final BaseExerciseFragment fragment;

    public ExerciseCallHandler(BaseExerciseFragment baseExerciseFragment, int classId) {
        this.classId = classId;
        this.fragment = baseExerciseFragment;
    }

    @Override // com.evtetec.contentframe.Handlers.VoidCallHandler
    public final void execute() {
        // No case changes state or calls another method, so execute has no effect beyond those
        // static reads, whatever the classId.
        switch (this.classId) {
            case 0:
                break;
            case 1:
                boolean fragment5Resumed = ExerciseFragment5.resumed;
                break;
            case 2:
                boolean exerciseActive = ExerciseFragment.isExerciseActive;
                break;
            case 3:
                break;
            case 4:
                int placeholder = ResultFragmentType3.placeholder;
                break;
            default:
                break;
        }
    }
}
