/*
 * Reports a role through setUserPlayerCharacters after login, waits until routes.roles has an
 * entry for the account, and checks the sent fields: set values arrive unchanged, uid, which is
 * not set on the role, arrives as 10001, and combat and extend, never set, arrive as empty
 * strings.
 */
package com.ixtalor.afterlogin;

import static org.junit.Assert.assertEquals;

import com.ixtalor.open.UpdateRoleInfo;
import com.ixtalor.open.XTApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

/** The game reports its role; fields it left out go as "". */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest extends AfterLoginTestBase {

    @Test
    public void theRoleReachesThePlatform() throws Exception {
        startGame(true);
        loggedIn();
        // Only five fields are set, which leaves combat and extend unset for the checks at the
        // end.
        UpdateRoleInfo role = new UpdateRoleInfo();
        role.setServerid("s1");
        role.setServername("一区");
        role.setRoleid("r100");
        role.setRolename("战士");
        role.setRolelevel("10");

        XTApi.getInstance().setUserPlayerCharacters(role);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return routes.roles.containsKey(account);
            }
        });
        Map<String, String> sent = routes.roles.get(account);
        assertEquals("10001", sent.get("uid"));
        assertEquals("一区", sent.get("servername"));
        assertEquals("战士", sent.get("rolename"));
        assertEquals("10", sent.get("rolelevel"));
        assertEquals("", sent.get("combat"));
        assertEquals("", sent.get("extend"));
    }
}
