package com.velderex.kola.messenger.datalayer;

import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.authenticate.domain.usecase.GuestLogin;
import com.velderex.kola.messenger.datalayer.analytic.AnalyticsService;
import com.velderex.kola.messenger.datalayer.analytic.AnalyticsType;
import com.velderex.kola.messenger.datalayer.authenticate.RemoteAuthenticator;
import com.velderex.kola.messenger.datalayer.diamond.DiamondRepository;
import com.velderex.kola.messenger.datalayer.feedback.FeedbackApiService;
import com.velderex.kola.messenger.datalayer.invitefriends.InviteFriendsRepository;
import com.velderex.kola.messenger.datalayer.messenger.MessengerRepository;
import com.velderex.kola.messenger.datalayer.notification.NotificationRepository;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.diamond.domain.usecase.JoinGroupUsecase;
import com.velderex.kola.messenger.home.domain.usecase.ReportAnalytics;
import com.velderex.kola.messenger.home.feedback.SendFeedback;
import com.velderex.kola.messenger.home.invitefriends.domain.usecase.GetInviteUrl;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.lockscreen.domain.usecase.UpdateToken;
import com.velderex.kola.messenger.messenger.usecase.SendRewardUseCase;
import com.velderex.kola.messenger.social.search.usecase.SearchUsecase;
import com.velderex.kola.server.Store;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each repository: one of its use cases through UseCaseHandler and Retrofit against the server replacement. */
public class DataLayerTest extends AppTest {

    private <Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> P run(UseCase<Q, P> useCase, Q values) {
        final AtomicReference<P> result = new AtomicReference<>();
        UseCaseHandler.getInstance().execute(useCase, values, new UseCase.UseCaseCallback<P>() {
            @Override
            public void onSuccess(P response) {
                result.set(response);
            }

            @Override
            public void onError(Throwable t) {
                throw new AssertionError(t);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void guestLoginOpensASession() {
        GuestLogin.ResponseValue login = run(new GuestLogin(new RemoteAuthenticator(RuntimeEnvironment.getApplication())),
                new GuestLogin.RequestValues("guest-device-1", null));
        assertEquals(0, login.getErrorCode());
        GetProfile.ResponseValue profile = run(new GetProfile(RemoteProfileManager.getInstance()), new GetProfile.RequestValues(true));
        assertEquals(0, profile.getResponseCode());
        Store.User guest = server.store.user(profile.getUserProfile().getId());
        assertEquals("guest-device-1", guest.guestId);
    }

    @Test
    public void searchFindsUserByName() {
        signIn("Searcher");
        server.store.addUser("Zyxwv Findme");
        SearchUsecase.ResponseValue found = run(new SearchUsecase(new SocialNetworkRepository()),
                new SearchUsecase.RequestValues(0, 25, "Zyxwv", false));
        assertEquals(0, found.getErrorCode());
        assertEquals("Zyxwv Findme", found.getListSearch().get(0).getUserName());
    }

    @Test
    public void joiningAGroupSendsARequest() {
        Store.User me = signIn("Child");
        Store.User master = server.store.addUser("Master");
        JoinGroupUsecase.ResponseValue joined = run(new JoinGroupUsecase(new DiamondRepository()),
                new JoinGroupUsecase.RequestValues(master.id));
        assertEquals(0, joined.getErrorCode());
        assertTrue(master.joinRequests.contains(me.id));
    }

    @Test
    public void rewardMovesPointsAndFailsWithoutBalance() {
        Store.User me = signIn("Giver");
        Store.User other = server.store.addUser("Taker");
        server.store.givePoints(me.id, 5);
        SendRewardUseCase.ResponseValue sent = run(new SendRewardUseCase(new MessengerRepository()),
                new SendRewardUseCase.RequestValues(String.valueOf(other.id), "msg-1", 5));
        assertEquals(0, sent.getErrorCode());
        assertEquals(5, other.totalMark);
        // the error body of the server becomes a DataLayerException with its code
        SendRewardUseCase.ResponseValue refused = run(new SendRewardUseCase(new MessengerRepository()),
                new SendRewardUseCase.RequestValues(String.valueOf(other.id), "msg-2", 1));
        assertEquals(1916, refused.getErrorCode());
    }

    @Test
    public void inviteUrlCarriesMyId() {
        Store.User me = signIn("Inviter");
        GetInviteUrl.ResponseValue url = run(new GetInviteUrl(new InviteFriendsRepository()), new GetInviteUrl.RequestValues());
        assertEquals(0, url.getResponseCode());
        assertTrue(url.getInviteUrl(), url.getInviteUrl().contains("user_id%3D" + me.id));
    }

    @Test
    public void feedbackAndAnalyticsReachTheServer() {
        Store.User me = signIn("Critic");
        UseCaseHandler.getInstance().execute(new SendFeedback(FeedbackApiService.Factory.createApiService()),
                new SendFeedback.RequestValues(2, "More stickers", "critic@example.org"), null);
        UseCaseHandler.getInstance().execute(new ReportAnalytics(new AnalyticsService()),
                new ReportAnalytics.RequestValues(AnalyticsType.OPEN_APP), null);
        await(() -> server.store.feedbacks.stream().anyMatch(f -> f.userId == me.id && "More stickers".equals(f.content))
                && server.store.events.stream().anyMatch(e -> e.userId == me.id && e.name.equals("open/app")));
    }

    @Test
    public void tokenIsRegistered() {
        Store.User me = signIn("Pushed");
        String token = FirebaseInstanceId.getInstance().getToken();
        UpdateToken.ResponseValue updated = run(new UpdateToken(new NotificationRepository()), new UpdateToken.RequestValues(token));
        assertEquals(0, updated.getErrorCode());
        assertEquals(token, me.fcmToken);
    }
}
