/*
 * Fetches the address list by posting to a fixed path through the injected Http tool, then parses
 * the reply as a list of AddressDto. If the parsed reply has an empty error message, its data is
 * returned. Otherwise toGetAddress returns null and stores the message so the caller can read it
 * from getErrorMessage.
 */
package com.syvotro.android.boot.address_picker.gateway;

import android.text.TextUtils;

import com.syvotro.android.boot.address_picker.dto.AddressDto;
import com.melvenex.canteen.http.Http;
import com.melvenex.canteen.http.response.StringResponse;
import com.melvenex.canteen.http.zys.ZysApiUtil;
import com.melvenex.canteen.http.zys.ZysHttpResponse;

import java.util.List;

public class HTTPAddressGateway implements AddressGateway {
    private String API_GET_ADDRESS = "/base/api/v1/supplier/organise/getOrganises";
    private Http mHttpTool;
    private String mErrorMessage;

    public HTTPAddressGateway(Http httpTool) {
        mHttpTool = httpTool;
    }

    /**
     * Only a failed toGetAddress call writes this value, so read it right after a null result.
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public List<AddressDto> toGetAddress() {
        StringResponse response = mHttpTool.post(API_GET_ADDRESS);
        ZysHttpResponse<List<AddressDto>> addressDao = ZysApiUtil.parseResponseToList(response,AddressDto.class);
        if(TextUtils.isEmpty(addressDao.errorMessage)){
            return addressDao.data;
        }else {
            mErrorMessage = addressDao.errorMessage;
            return null;
        }
    }
}
