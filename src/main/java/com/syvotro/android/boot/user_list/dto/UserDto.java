/*
 * Read-only holder of one user record. Every field is a String or a boxed type, so anything the
 * server leaves out stays null. Callers must null-check Integer, Long, Byte and Boolean values
 * before unboxing them.
 */
package com.syvotro.android.boot.user_list.dto;

/**
 * One user of the user list as the server sends it (geteUserId keeps the server's spelling).
 */
public class UserDto {

    private String userId;
    private String userCode;
    /**
     * Two password fields arrive as plain strings; no code here reads either one.
     */
    private String loginPassword;
    private String password;
    /**
     * Null when absent; assigning it to an int throws NullPointerException.
     */
    private Integer payLimit;
    private String userName;
    private String aliUserId;
    private String wxUserId;
    private String mobile;
    private String userNumber;
    private String idCard;
    private String birthday;
    /**
     * Kept as raw Byte codes, like userStatus, faceStatus and unexpired; this class gives their
     * values no meaning.
     */
    private Byte sex;
    private String ethnicGroup;
    private String email;
    private Byte userStatus;
    private String faceImageUrl;
    private Byte faceStatus;
    private String faceTag;
    private String faceLinkmanMobile;
    private Long faceOprateTime;
    private Boolean withholdStatus;
    private String withholdAccount;
    /**
     * orgId, orgName, orgCode and orgFullCode have the same names and types as AddressDto's
     * fields.
     */
    private Integer orgId;
    private String orgName;
    private String orgCode;
    private String orgFullCode;
    private Integer classId;
    /**
     * expiry and unexpired are stored separately; neither is derived from the other here.
     */
    private String expiry;
    private Byte unexpired;
    /**
     * supplierId and supplierCode are Integer here but String in SupplierVoDto, so comparing the
     * two needs a conversion.
     */
    private Integer supplierId;
    private Integer supplierCode;
    private Integer updateUserId;
    private String updateUserName;
    private String createUserName;
    private Integer createUserId;
    private Long eUserId;
    private String directory;
    private String idCardType;

    /**
     * Each getter returns its field as stored, null included.
     */
    public String getUserId() { return userId; }
    public String getUserCode() { return userCode; }
    public String getLoginPassword() { return loginPassword; }
    public String getPassword() { return password; }
    public Integer getPayLimit() { return payLimit; }
    public String getUserName() { return userName; }
    public String getAliUserId() { return aliUserId; }
    public String getWxUserId() { return wxUserId; }
    public String getMobile() { return mobile; }
    public String getUserNumber() { return userNumber; }
    public String getIdCard() { return idCard; }
    public String getBirthday() { return birthday; }
    public Byte getSex() { return sex; }
    public String getEthnicGroup() { return ethnicGroup; }
    public String getEmail() { return email; }
    public Byte getUserStatus() { return userStatus; }
    public String getFaceImageUrl() { return faceImageUrl; }
    public Byte getFaceStatus() { return faceStatus; }
    public String getFaceTag() { return faceTag; }
    public String getFaceLinkmanMobile() { return faceLinkmanMobile; }
    public Long getFaceOprateTime() { return faceOprateTime; }
    public Boolean getWithholdStatus() { return withholdStatus; }
    public String getWithholdAccount() { return withholdAccount; }
    public Integer getOrgId() { return orgId; }
    public String getOrgName() { return orgName; }
    public String getOrgCode() { return orgCode; }
    public String getOrgFullCode() { return orgFullCode; }
    public Integer getClassId() { return classId; }
    public String getExpiry() { return expiry; }
    public Byte getUnexpired() { return unexpired; }
    public Integer getSupplierId() { return supplierId; }
    public Integer getSupplierCode() { return supplierCode; }
    public Integer getUpdateUserId() { return updateUserId; }
    public String getUpdateUserName() { return updateUserName; }
    public String getCreateUserName() { return createUserName; }
    public Integer getCreateUserId() { return createUserId; }
    public Long geteUserId() { return eUserId; }
    public String getDirectory() { return directory; }
    public String getIdCardType() { return idCardType; }
}
