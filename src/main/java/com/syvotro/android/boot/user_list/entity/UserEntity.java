/*
 * Holds one user record as public, mutable fields. Its only constructor fills them from a UserDto,
 * so every instance starts as a field-for-field copy of one DTO. HttpUserListRecordGateway builds
 * one entity for each DTO in a list reply, and UserListResponse carries these entities to the use
 * case and its output port.
 */
package com.syvotro.android.boot.user_list.entity;

import com.syvotro.android.boot.user_list.dto.UserDto;

public class UserEntity {

    /**
     * No field is final, so any code holding an entity can change it after construction. Each
     * field copies the DTO getter of the same name.
     */
    public String userId;
    public String userCode;
    public String loginPassword;
    public String password;
    public Integer payLimit;
    public String userName;
    public String aliUserId;
    public String wxUserId;
    public String mobile;
    public String userNumber;
    public String idCard;
    public String birthday;
    public Byte sex;
    public String ethnicGroup;
    public String email;
    public Byte userStatus;
    public String faceImageUrl;
    public Byte faceStatus;
    public String faceTag;
    public String faceLinkmanMobile;
    public Long faceOprateTime;
    public Boolean withholdStatus;
    public String withholdAccount;
    public Integer orgId;
    public String orgName;
    public String orgCode;
    public String orgFullCode;
    public Integer classId;
    public String expiry;
    public Byte unexpired;
    public Integer supplierId;
    public Integer supplierCode;
    public Integer updateUserId;
    public String updateUserName;
    public String createUserName;
    public Integer createUserId;
    public Long eUserId;
    public String directory;
    public String idCardType;

    /**
     * Copies each DTO getter straight into its field, with no checks or defaults. A null getter
     * result leaves the boxed fields, such as payLimit, sex or withholdStatus, null. A null dto
     * throws NullPointerException at the first getter call.
     */
    public UserEntity(UserDto dto) {
        userId = dto.getUserId();
        userCode = dto.getUserCode();
        loginPassword = dto.getLoginPassword();
        password = dto.getPassword();
        payLimit = dto.getPayLimit();
        userName = dto.getUserName();
        aliUserId = dto.getAliUserId();
        wxUserId = dto.getWxUserId();
        mobile = dto.getMobile();
        userNumber = dto.getUserNumber();
        idCard = dto.getIdCard();
        birthday = dto.getBirthday();
        sex = dto.getSex();
        ethnicGroup = dto.getEthnicGroup();
        email = dto.getEmail();
        userStatus = dto.getUserStatus();
        faceImageUrl = dto.getFaceImageUrl();
        faceStatus = dto.getFaceStatus();
        faceTag = dto.getFaceTag();
        faceLinkmanMobile = dto.getFaceLinkmanMobile();
        faceOprateTime = dto.getFaceOprateTime();
        withholdStatus = dto.getWithholdStatus();
        withholdAccount = dto.getWithholdAccount();
        orgId = dto.getOrgId();
        orgName = dto.getOrgName();
        orgCode = dto.getOrgCode();
        orgFullCode = dto.getOrgFullCode();
        classId = dto.getClassId();
        expiry = dto.getExpiry();
        unexpired = dto.getUnexpired();
        supplierId = dto.getSupplierId();
        supplierCode = dto.getSupplierCode();
        updateUserId = dto.getUpdateUserId();
        updateUserName = dto.getUpdateUserName();
        createUserName = dto.getCreateUserName();
        createUserId = dto.getCreateUserId();
        // The DTO spells this getter geteUserId, with a lower-case e.
        eUserId = dto.geteUserId();
        directory = dto.getDirectory();
        idCardType = dto.getIdCardType();
    }

}
