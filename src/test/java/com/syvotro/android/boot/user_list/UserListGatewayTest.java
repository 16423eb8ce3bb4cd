package com.syvotro.android.boot.user_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvenex.http.all.singleton.HttpTools;
import com.syvotro.android.boot.TestBackend;
import com.syvotro.android.boot.user_list.entity.UserEntity;
import com.syvotro.android.boot.user_list.entity.UserListResponse;
import com.syvotro.android.boot.user_list.gateway.HttpUserListRecordGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user list's paging and name filter through the real gateway against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserListGatewayTest {
    // The seed's 一年级一班 has 25 users whose photo is still to be collected.
    private static final String CLASS_CODE = "01.01.01.01";
    private final HttpUserListRecordGateway gateway = new HttpUserListRecordGateway(HttpTools.getInstance());

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void pagesThroughAnOrganisation() {
        UserListResponse first = gateway.toGetUserList(2, "", CLASS_CODE, "4", "1");
        assertTrue(first.success);
        assertEquals(25, first.total);
        assertEquals(20, first.userList.size());
        assertEquals("张伟", first.userList.get(0).userName);
        UserListResponse next = gateway.toGetUserList(2, "", CLASS_CODE, "4", "2");
        assertEquals(5, next.userList.size());
        assertEquals("罗峰", next.userList.get(0).userName);
        assertEquals(0, gateway.toGetUserList(2, "", CLASS_CODE, "4", "3").userList.size());
    }

    @Test
    public void filtersByName() {
        UserListResponse found = gateway.toGetUserList(0, "张", "", "", "1");
        assertEquals(3, found.total);
        for (UserEntity user : found.userList) {
            assertTrue(user.userName.contains("张"));
        }
        assertEquals(Byte.valueOf((byte) 5), gateway.toGetUserList(5, "张", "", "", "1").userList.get(0).faceStatus);
    }
}
