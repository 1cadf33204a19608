/*
 * Defines the synchronous contract for diamond group operations that DiamondRepository fulfils.
 * List methods take page and pageSize and return only the list unwrapped from the response. Action
 * methods take a single user id and return the server's response model. Every method declares
 * DataLayerException for errors the server reports.
 */
package com.velderex.kola.messenger.datalayer.diamond;

import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.diamond.model.CommonRes;
import com.velderex.kola.messenger.datalayer.diamond.model.DeleteParentResponse;
import com.velderex.kola.messenger.datalayer.diamond.model.GetChildrenRes;
import com.velderex.kola.messenger.datalayer.diamond.model.GetDiamondGroupRes;
import com.velderex.kola.messenger.datalayer.diamond.model.GetPendingRes;
import com.velderex.kola.messenger.datalayer.diamond.model.GetRewardDetailRes;
import com.velderex.kola.messenger.datalayer.diamond.model.GetUserInfoResponse;

import java.util.List;

public interface DiamondDataSource {
    /**
     * keyword is sent unchanged alongside page and pageSize, and callers receive only the people
     * list, not the outer response.
     */
    List<GetDiamondGroupRes.People> getGroups(int page, int pageSize, String keyword)
            throws DataLayerException;

    /**
     * parentUserId names the user whose group is being joined, whereas acceptGroup, denyGroup and
     * getUserInfo take the child's id.
     */
    CommonRes joinGroup(long parentUserId) throws DataLayerException;

    CommonRes acceptGroup(long childUserId) throws DataLayerException;

    GetUserInfoResponse getUserInfo(long childUserId) throws DataLayerException;

    CommonRes denyGroup(long childUserId) throws DataLayerException;

    DeleteParentResponse deleteParent(long parentUserId) throws DataLayerException;

    List<GetPendingRes.DiamondPending> getPendings(int page, int pageSize)
            throws DataLayerException;

    List<GetRewardDetailRes.MarkDetail> getRewardDetail(long childUserId, int page, int pageSize)
            throws DataLayerException;

    List<GetChildrenRes.DiamondChildren> getChildren(int page, int pageSize)
            throws DataLayerException;
}
