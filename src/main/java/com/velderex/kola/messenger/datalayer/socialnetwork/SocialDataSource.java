/*
 * Contract for the social features of the data layer: relationship requests and lists, follows and
 * follow suggestions, blocking, discovery visibility, filtered people search, notification read
 * marking, contact upload and avatar lookup. Every method declares DataLayerException, so callers
 * must handle failure of each call. Results come back as shared models:
 * GetProfileResponse.UserInfo for lists of people, SearchRes.SocialSearchModel for search and
 * suggestions, and CommonRes for simple acknowledgements.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork;

import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.CommonRes;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.GetAvatarRes;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.ResponseReadNotify;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;

import java.util.List;

public interface SocialDataSource {

    List<Integer> acceptRelationShip(long id) throws DataLayerException;

    void cancelRelationShip(long id) throws DataLayerException;

    void rejectRelationShip(long id) throws DataLayerException;

    void requestRelationship(long id, int fronAction)  throws DataLayerException;

    /**
     * toId is a boxed Long, unlike the primitive ids of the other relationship methods. Paging is
     * set by limit and offset, and sortType and type choose the order and kind of list.
     */
    List<GetProfileResponse.UserInfo> listRelationship(Long toId, int limit, int offset, int sortType, int type) throws DataLayerException;

    List<Integer> listRelationshipSuggestion(long id) throws DataLayerException;


    /**
     * This overload adds a keyword filter. The overload below takes the same arguments without the
     * keyword.
     */
    List<GetProfileResponse.UserInfo> getFollowList(int ownerType,int sortType,int offset,int limit,String keyword,long ownerId,boolean inverse)  throws DataLayerException;

    List<GetProfileResponse.UserInfo> getFollowList(int ownerType,int sortType,int offset,int limit,long ownerId,boolean inverse)  throws DataLayerException;

    void follow(long userId) throws DataLayerException;

    /**
     * Takes an int account id, while the other methods take long user ids.
     */
    List<SearchRes.SocialSearchModel> getFollowSuggestion(int accountId)  throws  DataLayerException;

    CommonRes hideFollowSuggestion(long userId)  throws  DataLayerException;

    List<GetProfileResponse.UserInfo> discoveryFriend()  throws  DataLayerException;

    CommonRes acceptFollow(long userId)  throws  DataLayerException;

    CommonRes cancelFollow(long userId)  throws  DataLayerException;

    /**
     * When isWantToCancelBlock is true the user is unblocked; when false the user is blocked.
     */
    CommonRes blockPeople(long userId, boolean isWantToCancelBlock)  throws  DataLayerException;

    /**
     * The read side of the discovery switch. setDiscoveryVisible is the write side.
     */
    boolean isVisibleDiscovery()  throws  DataLayerException;

    void setDiscoveryVisible(boolean visible)  throws  DataLayerException;

    void removeDiscoveryUser(long userId)  throws  DataLayerException;

    /**
     * Filters by keyword, by gender through two separate flags, by an age range from minAges to
     * maxAges, by online status, and by position through locX and locY with an accuracy value.
     * sortBy and sortType set the result order.
     */
    List<SearchRes.SocialSearchModel> socialSearch(int sortBy,int sortType,String keyword,boolean isMale,boolean isFemale,int minAges,int maxAges,int accuracy,double locX,double locY,boolean isOnline)  throws  DataLayerException;

    /**
     * Takes both an all flag and a list of notification ids.
     */
    ResponseReadNotify readListNotify(boolean isAll, List<Long> notifyIds)  throws  DataLayerException;

    CommonRes pushPhoneNumbers(List<String> phoneNumbers)  throws  DataLayerException;

    GetAvatarRes getAvatar(List<Long> avatarIds)  throws  DataLayerException;
}
