package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfileUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * PinpointHelper.setUserAttributes on the manager MyApplication builds at start: the email's value,
 * not its key, becomes the id of the endpoint's user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PinpointHelperTest.EndpointUserShadow.class)
public class PinpointHelperTest {

    /** Notes the ids the app hands the Pinpoint stand-in's endpoint users, and those users. */
    @Implements(EndpointProfileUser.class)
    public static class EndpointUserShadow {
        /**
         * Static, since each user object gets its own shadow; the test clears them first.
         */
        static final List<String> IDS = new ArrayList<>();
        static final List<EndpointProfileUser> USERS = new ArrayList<>();
        @RealObject
        private EndpointProfileUser real;

        @Implementation
        protected void setUserId(String userId) {
            IDS.add(userId);
            USERS.add(real);
        }
    }

    @Test
    public void signInAttributesGiveTheEmailValueToTheEndpointUser() throws Exception {
        EndpointUserShadow.IDS.clear();
        EndpointUserShadow.USERS.clear();
        // Only the email's value becomes the user id; name and attempts do not.
        PinpointHelper.setUserAttributes(new JSONObject("{name:'Asha',email:'asha@mail.example',attempts:3}"));
        assertEquals(Collections.singletonList("asha@mail.example"), EndpointUserShadow.IDS);
        // That user is the endpoint's own.
        assertSame(EndpointUserShadow.USERS.get(0), PinpointHelper.manager.getTargetingClient().currentEndpoint().getUser());
    }
}
