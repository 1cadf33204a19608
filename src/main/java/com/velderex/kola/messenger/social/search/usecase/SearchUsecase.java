/*
 * Runs a social search and, when asked, puts the caller's following list ahead of the search
 * results in one list for display. Following entries are copied into search models under a label
 * header, and search hits that equal a following entry are dropped. On the first page a second
 * header separates the remaining hits. The callback gets error code 0 with the merged list and the
 * raw following list, a DataLayerException's code with both lists null, or onError for any other
 * exception.
 */
package com.velderex.kola.messenger.social.search.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchUsecase extends UseCase<SearchUsecase.RequestValues, SearchUsecase.ResponseValue> {
    private final SocialDataSource dataSource;

    public SearchUsecase(SocialDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {

            // Kept to decide below whether the second header belongs on this page; only offset 0
            // gets it.
            int offset = requestValues.getOffset();

            List<SearchRes.SocialSearchModel> result = dataSource.socialSearch(requestValues.getOffset(), requestValues.getLimit(),
                    requestValues.getQuery(),
                    requestValues.isMatchCity(), requestValues.isMatchDob(),
                    requestValues.getGender(), requestValues.getAgeFrom(),
                    requestValues.getAgeTo(), requestValues.getLatitude(),
                    requestValues.getLongitude(), requestValues.isNearby());

            // The following list is fetched with fixed arguments and the same query, independent
            // of the page offset, so every page with includeFollowing set repeats this section;
            // without the flag an empty list lets the later checks skip it.
            List<GetProfileResponse.UserInfo> listFollowing;
            if (requestValues.isIncludeFollowing())
                listFollowing = dataSource.getFollowList(1, 0, 25, 2, requestValues.getQuery(), 0L, false);
            else listFollowing = Collections.emptyList();

            List<SearchRes.SocialSearchModel> listSearch = new ArrayList<>();

            if (!listFollowing.isEmpty()) {
                // A model built from a single string acts as a section header placed before the
                // following entries.
                listSearch.add(new SearchRes.SocialSearchModel("Bạn bè"));
                for (GetProfileResponse.UserInfo model : listFollowing) {
                    // Only the id, name, avatar, follower count and both follow statuses are
                    // copied from each UserInfo into the search model.
                    SearchRes.SocialSearchModel socialSearchModel = new SearchRes.SocialSearchModel();
                    socialSearchModel.setId(model.getId());
                    socialSearchModel.setUserName(model.getUserName());
                    socialSearchModel.setAvatar(model.getAvatar());
                    socialSearchModel.setFollowerCount(model.getFollowerCount());
                    socialSearchModel.setFollowerStatus(model.getFollowerStatus());
                    socialSearchModel.setFollowingStatus(model.getFollowingStatus());
                    listSearch.add(socialSearchModel);
                }

                // Removes from result each hit that equals an entry in listSearch, by
                // SocialSearchModel's equals, so a followed user is not shown twice; this changes
                // the list returned by socialSearch in place.
                result.removeAll(listSearch);

            }

            // Example: offset 0, two followed matches and three other hits give [header, f1, f2,
            // header, r1, r2, r3]; with offset 20 the second header is skipped and the hits follow
            // the following section directly.
            if (offset == 0 && requestValues.isIncludeFollowing() && !result.isEmpty())
                listSearch.add(new SearchRes.SocialSearchModel("Mọi người"));

            // Search results go after the following section
            listSearch.addAll(result);

            // listFollowing is the raw UserInfo list, or the empty list when includeFollowing is
            // false.
            getUseCaseCallback().onSuccess(new ResponseValue(0, listSearch, listFollowing));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode(), null, null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private int offset, limit;
        private String query;
        private boolean includeFollowing;
        private boolean matchCity, matchDob;
        private int gender, ageFrom, ageTo;
        private double latitude, longitude;
        private boolean nearby;

        public RequestValues(int offset, int limit, String query, boolean includeFollowing, boolean matchCity,
                             boolean matchDob, int gender, int ageFrom, int ageTo, double latitude, double longitude,
                             boolean nearby) {
            this.offset = offset;
            this.limit = limit;
            this.query = query;
            this.includeFollowing = includeFollowing;
            this.matchCity = matchCity;
            this.matchDob = matchDob;
            this.gender = gender;
            this.ageFrom = ageFrom;
            this.ageTo = ageTo;
            this.latitude = latitude;
            this.longitude = longitude;
            this.nearby = nearby;
        }

        /**
         * This shorter form leaves the city, birth-date and nearby flags false and the gender, age
         * range and coordinates at 0, and those values are passed to socialSearch as they are.
         */
        public RequestValues(int offset, int limit, String query, boolean includeFollowing) {
            this.offset = offset;
            this.limit = limit;
            this.query = query;
            this.includeFollowing = includeFollowing;
        }

        public int getOffset() {
            return offset;
        }

        public int getLimit() {
            return limit;
        }

        public String getQuery() {
            return query;
        }

        public boolean isIncludeFollowing() {
            return includeFollowing;
        }

        public boolean isMatchCity() {
            return matchCity;
        }

        public boolean isMatchDob() {
            return matchDob;
        }

        public int getGender() {
            return gender;
        }

        public int getAgeFrom() {
            return ageFrom;
        }

        public int getAgeTo() {
            return ageTo;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public boolean isNearby() {
            return nearby;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final int errorCode;
        private final List<SearchRes.SocialSearchModel> listSearch;
        private final List<GetProfileResponse.UserInfo> listFollowing;

        public ResponseValue(int errorCode, List<SearchRes.SocialSearchModel> listSearch, List<GetProfileResponse.UserInfo> listFollowing) {

            this.errorCode = errorCode;
            this.listSearch = listSearch;
            this.listFollowing = listFollowing;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public List<SearchRes.SocialSearchModel> getListSearch() {
            return listSearch;
        }

        public List<GetProfileResponse.UserInfo> getListFollowing() {
            return listFollowing;
        }
    }
}
