/*
 * Decides which of three tutorials (home, lockscreen, offerwall) a user should see, and records
 * that a screen has been seen, using persisted preferences as shared state. executeUseCase reads a
 * visit counter and two per-tutorial flags. It increments the counter on home requests and clears
 * a flag when that tutorial's screen makes the request. It then always reports the three decisions
 * through onSuccess. Each value is read before it is written, so the response reflects the state
 * as it was before this call.
 */
package com.velderex.kola.messenger.home.profile.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.util.LocalPref;
import com.velderex.kola.messenger.util.Pref;

public class CheckNewUser extends UseCase<CheckNewUser.RequestValues, CheckNewUser.ResponseValue> {
    private static final String PREF_TUTORIAL_LOCKSCREEN = "PREF_TUTORIAL_LOCKSCREEN";
    private static final String PREF_TUTORIAL_OFFERWALL = "PREF_TUTORIAL_OFFERWALL";

    public CheckNewUser() {
    }

    @Override
    protected void executeUseCase(CheckNewUser.RequestValues requestValues) {
        boolean showTutorialOfferwall = false;
        boolean showTutorialHome = false;
        boolean showTutorialLockscreen = false;
        // Read before the increment below, so the first home visit sees 0: the counter holds 0,
        // the response uses 0, and the stored value becomes 1.
        int numberOfVisit = Pref.getInt("PREF_NUMBER_OF_VISIT", 0);

        // Only home requests count as visits; tutorial requests leave the counter unchanged.
        if (requestValues.getType() == RequestValues.TYPE_HOME) {
            Pref.putInt("PREF_NUMBER_OF_VISIT", numberOfVisit + 1);
        }

        // Users not flagged as new get false for all three tutorials, and no flag is cleared.
        if (LocalPref.getBoolean("PREF_IS_NEW_USER")) {
            // Home tutorial only on the first recorded visit
            showTutorialHome = numberOfVisit == 0;
            // Both flags default to true when never stored. They are read before the clearing
            // below, so the request that clears a flag still gets true back once, and later calls
            // get false.
            showTutorialLockscreen = Pref.getBoolean(PREF_TUTORIAL_LOCKSCREEN, true);
            showTutorialOfferwall = Pref.getBoolean(PREF_TUTORIAL_OFFERWALL, true);

            if (requestValues.getType() == RequestValues.TYPE_TUTORIAL_LOCKSCREEN) {
                Pref.putBoolean(PREF_TUTORIAL_LOCKSCREEN, false);
            } else if (requestValues.getType() == RequestValues.TYPE_TUTORIAL_OFFERWALL) {
                Pref.putBoolean(PREF_TUTORIAL_OFFERWALL, false);
            }
        }

        getUseCaseCallback().onSuccess(new ResponseValue(showTutorialHome,
                showTutorialLockscreen, showTutorialOfferwall));
    }

    /**
     * Carries which screen is asking; any value other than the three constants neither increments
     * the counter nor clears a flag.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        public static final int TYPE_HOME = 0;
        public static final int TYPE_TUTORIAL_LOCKSCREEN = 1;
        public static final int TYPE_TUTORIAL_OFFERWALL = 2;
        private final int type;

        public RequestValues(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        @Override
        public String toString() {
            return "Type = " + type;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final boolean showHomeTutorial;
        private final boolean showLockscreenTutorial;
        private final boolean showOfferwallTutorial;

        public ResponseValue(boolean showHomeTutorial, boolean showLockscreenTutorial,
                             boolean showOfferwallTutorial) {
            this.showHomeTutorial = showHomeTutorial;
            this.showLockscreenTutorial = showLockscreenTutorial;
            this.showOfferwallTutorial = showOfferwallTutorial;
        }

        public boolean isShowHomeTutorial() {
            return showHomeTutorial;
        }

        public boolean isShowLockscreenTutorial() {
            return showLockscreenTutorial;
        }

        public boolean isShowOfferwallTutorial() {
            return showOfferwallTutorial;
        }
    }
}
