/*
 * Follows a user through the social data source, reports the outcome to the use-case callback, and
 * then runs two follow-up steps. First it sends a first-follow message between the cached own
 * profile and the target. Then it updates the tag of the shared conversation in Firebase. Success
 * carries error code 0. A DataLayerException is still delivered through onSuccess with its own
 * error code, while any other exception goes to onError. The conversation tag is read once and
 * written only when it is missing or marks a stranger.
 */
package com.velderex.kola.messenger.social.search.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class FollowUsecase extends UseCase<FollowUsecase.RequestValues, FollowUsecase.ResponseValue> {
    private final SocialDataSource dataSource;

    public FollowUsecase(SocialDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            dataSource.follow(requestValues.getUserId());
            // Success is reported as soon as dataSource.follow returns without throwing, before
            // the message and tag steps below run.
            getUseCaseCallback().onSuccess(new ResponseValue(0));

            UserProfile profile = RemoteProfileManager.getInstance().getCachedProfile();
            MessengerUtils.messageFollowFirstTime(profile.getId(), profile.getUserName(), requestValues.getUserId(), requestValues.getUserName());

            int myID = RemoteProfileManager.getInstance().getCachedProfile().getId();
            // The room key puts the smaller id first so both users derive the same key: myID 42
            // with userId 7 gives "7_42", and myID 7 with userId 42 also gives "7_42".
            String room = myID > requestValues.userId ? requestValues.userId + "_" + myID : myID + "_" + requestValues.userId;

            FirebaseDatabase.getInstance().getReference("production_conversations")
                    .child(myID + "").child(room).child("tag")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Integer tag = dataSnapshot.getValue(Integer.class);
                            // The null test comes first, so the Integer is unboxed for the ordinal
                            // comparison only when a value exists; a missing tag or a stranger tag
                            // becomes OTHER, and any other existing tag is left as it is.
                            if (tag == null || tag == ConversationTag.STRANGER.ordinal())
                            {
                                dataSnapshot.getRef().setValue(ConversationTag.OTHER.ordinal());
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode()));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final long userId;
        private final String userName;

        public RequestValues(long userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final int errorCode;

        public ResponseValue(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
