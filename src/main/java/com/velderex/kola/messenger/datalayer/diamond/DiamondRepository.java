/*
 * Implements DiamondDataSource by wrapping each method's arguments in a request model and
 * executing the matching DiamondApiService call on the calling thread. Every method follows the
 * same path. A 2xx response returns the body or a list taken from it. Any other status has its
 * error body parsed by ErrorResponse.fromJson into a DataLayerException carrying the code and
 * message. An IOException, whether from the network or from reading the error body, is rethrown
 * wrapped in a RuntimeException. The single apiService is created in the constructor and shared by
 * all methods.
 */
package com.velderex.kola.messenger.datalayer.diamond;

import com.velderex.kola.messenger.apiservice.ErrorResponse;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.diamond.model.AcceptGroupReq;
import com.velderex.kola.messenger.datalayer.diamond.model.CommonRes;
import com.velderex.kola.messenger.datalayer.diamond.model.DeleteParentRequest;
import com.velderex.kola.messenger.datalayer.diamond.model.DeleteParentResponse;
import com.velderex.kola.messenger.datalayer.diamond.model.DenyGroupReq;
import com.velderex.kola.messenger.datalayer.diamond.model.GetChildrenReq;
import com.velderex.kola.messenger.datalayer.diamond.model.GetChildrenRes;
import com.velderex.kola.messenger.datalayer.diamond.model.GetDiamondGroupReq;
import com.velderex.kola.messenger.datalayer.diamond.model.GetDiamondGroupRes;
import com.velderex.kola.messenger.datalayer.diamond.model.GetPendingReq;
import com.velderex.kola.messenger.datalayer.diamond.model.GetPendingRes;
import com.velderex.kola.messenger.datalayer.diamond.model.GetRewardDetailReq;
import com.velderex.kola.messenger.datalayer.diamond.model.GetRewardDetailRes;
import com.velderex.kola.messenger.datalayer.diamond.model.GetUserInfoResponse;
import com.velderex.kola.messenger.datalayer.diamond.model.JoinGroupReq;
import com.velderex.kola.messenger.datalayer.profile.model.GetUserInfoRequest;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DiamondRepository implements DiamondDataSource {
    private static final String TAG = "DiamondRepository";

    /**
     * Created once per repository, and every method issues its requests through it.
     */
    private DiamondApiService apiService;

    public DiamondRepository() {
        this.apiService = DiamondApiService.Factory.createApiService();
    }

    @Override
    public List<GetDiamondGroupRes.People> getGroups(int page, int pageSize, String keyword)
            throws DataLayerException {
        // For example, page 2, pageSize 20 and keyword "ab" become one GetDiamondGroupReq, which
        // is posted to /diamond/list/availables.
        GetDiamondGroupReq request = new GetDiamondGroupReq(page, pageSize, keyword);
        Call<GetDiamondGroupRes> call = this.apiService.getGroups(request);
        try {
            // execute() blocks the calling thread until the response or a failure arrives, so
            // every method here waits for a full network round trip.
            Response<GetDiamondGroupRes> response = call.execute();
            // isSuccessful is true only for HTTP codes 200 through 299, so a 404, for instance,
            // takes the else branch.
            if (response.isSuccessful()) {
                // Only the people list is handed back, and any other content of GetDiamondGroupRes
                // is dropped here.
                return response.body().getPeople();
            } else {
                // Reading the error body with string() consumes it and can itself throw
                // IOException, which the catch below also handles.
                ErrorResponse errorResponse = ErrorResponse.fromJson(
                        response.errorBody().string());
                throw new DataLayerException(
                        errorResponse.getCode(),
                        errorResponse.getMessage());
            }
        } catch (IOException e) {
            // Network failures surface as an unchecked RuntimeException rather than a
            // DataLayerException, so callers catching only DataLayerException will not see them.
            throw new RuntimeException(e);
        }
    }

    @Override
    public CommonRes joinGroup(long parentUserId) throws DataLayerException {
        // The parent's id is the only request field, and on success the CommonRes body is returned
        // whole.
        Call<CommonRes> call = this.apiService.joinGroup(new JoinGroupReq(parentUserId));
        try {
            Response<CommonRes> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody()
                                                                             .string());
                throw new DataLayerException(
                        errorResponse.getCode(),
                        errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CommonRes acceptGroup(long childUserId) throws DataLayerException {
        // Takes the child's id, unlike joinGroup, which takes the parent's id.
        Call<CommonRes> call = this.apiService.acceptGroup(new AcceptGroupReq(childUserId));
        try {
            Response<CommonRes> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody()
                                                                             .string());
                throw new DataLayerException(
                        errorResponse.getCode(),
                        errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public GetUserInfoResponse getUserInfo(long childUserId) throws DataLayerException {
        // Reuses GetUserInfoRequest from the profile model package, filled with the child's id,
        // but posts it to the diamond user info path.
        Call<GetUserInfoResponse> call = this.apiService.getUserInfo(
                new GetUserInfoRequest(childUserId));
        try {
            Response<GetUserInfoResponse> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody()
                                                                             .string());
                throw new DataLayerException(
                        errorResponse.getCode(),
                        errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CommonRes denyGroup(long childUserId) throws DataLayerException {
        // Goes to the delete/child endpoint through apiService.denyGroup, and returns the
        // CommonRes body on success.
        Call<CommonRes> call = this.apiService.denyGroup(new DenyGroupReq(childUserId));
        try {
            Response<CommonRes> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody()
                                                                             .string());
                throw new DataLayerException(
                        errorResponse.getCode(),
                        errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public DeleteParentResponse deleteParent(long parentUserId) throws DataLayerException {
        // The interface method named deleteChildren posts to the delete/parent path, which matches
        // this method's parentUserId argument.
        Call<DeleteParentResponse> call = this.apiService.deleteChildren(
                new DeleteParentRequest(parentUserId));
        try {
            Response<DeleteParentResponse> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody()
                                                                             .string());
                throw new DataLayerException(
                        errorResponse.getCode(),
                        errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<GetPendingRes.DiamondPending> getPendings(int page, int pageSize)
            throws DataLayerException {
        // Page and pageSize are the only inputs, and on success the result is the pending entries
        // taken from GetPendingRes.
        Call<GetPendingRes> call = this.apiService.getPendings(new GetPendingReq(page, pageSize));
        try {
            Response<GetPendingRes> response = call.execute();
            if (response.isSuccessful()) {
                return response.body().getDiamondPending();
            } else {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody()
                                                                             .string());
                throw new DataLayerException(
                        errorResponse.getCode(),
                        errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<GetRewardDetailRes.MarkDetail> getRewardDetail(long childUserId, int page, int pageSize)
            throws DataLayerException {
        // childUserId selects whose reward marks are listed, while page and pageSize page the
        // result.
        Call<GetRewardDetailRes> call = this.apiService.getRewardDetail(
                new GetRewardDetailReq(childUserId, page, pageSize));
        try {
            Response<GetRewardDetailRes> response = call.execute();
            if (response.isSuccessful()) {
                return response.body().getMarkDetails();
            } else {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody()
                                                                             .string());
                throw new DataLayerException(
                        errorResponse.getCode(),
                        errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<GetChildrenRes.DiamondChildren> getChildren(int page, int pageSize) throws DataLayerException {
        Call<GetChildrenRes> call = this.apiService.getChildren(
                new GetChildrenReq(page, pageSize));
        try {
            Response<GetChildrenRes> response = call.execute();
            if (response.isSuccessful()) {
                // The children list from GetChildrenRes is returned as is for the page and
                // pageSize sent in the GetChildrenReq above.
                return response.body().getChidren();
            } else {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody()
                                                                             .string());
                throw new DataLayerException(
                        errorResponse.getCode(),
                        errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
