package com.dalsario.zorluworld;

import com.dalsario.zorluworld.fragments.main.DealsFragment;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignedInTest extends AppTest {
    @Test
    public void savedLoginOpensTheDeals() throws Exception {
        final MainActivity main = signedIn();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DealsFragment);
    }
}
