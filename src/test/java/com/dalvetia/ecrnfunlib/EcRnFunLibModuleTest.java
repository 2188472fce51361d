/*
 * Checks three things in this biometrics module and two template modules. authAvailable answers
 * from Robolectric's BiometricManager shadow. authWithBiometric runs a BiometricPrompt in a
 * resumed FragmentActivity, settled through ShadowBiometricPrompt. The multiply method of each
 * package's first module resolves the product. Every promise appends its answer to a shared list
 * tagged "resolve" or "reject", so the asserts index answers by call order.
 * ShadowWritableNativeMap reads the maps the module answers with.
 */
package com.dalvetia.ecrnfunlib;

import static org.junit.Assert.assertEquals;
import android.hardware.biometrics.BiometricManager;
import androidx.fragment.app.FragmentActivity;
import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;
import com.dalvetia.ShadowWritableNativeMap;
import com.dalvetia.ecuseractionlib.EcUserActionLibPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.solbevio.SolbeVioPackage;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 10: the biometrics module answers availability and the prompt's outcome; the multiply method of
 * each of the three template modules resolves a*b.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class, ShadowWritableNativeMap.class}, instrumentedPackages = {"com.facebook.react.bridge"})
public class EcRnFunLibModuleTest {

    private RnHost host;
    private EcRnFunLibModule module;
    // Each answer is an {outcome, value} pair appended in call order, so index 0 belongs to the
    // first promise settled in a test.
    private final List<Object[]> answers = new ArrayList<>();

    private Promise promise() {
        return new PromiseImpl(a -> answers.add(new Object[]{"resolve", a[0]}), a -> answers.add(new Object[]{"reject", a[0]}));
    }

    @Before
    public void setUp() {
        host = new RnHost();
        // The module is the first one the package creates, built on a host made for this test.
        module = (EcRnFunLibModule) new EcRnFunLibPackage().createNativeModules(host.context).get(0);
    }

    @Test
    public void authAvailableReportsTheSensor() {
        BiometricManager manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
        ShadowBiometricManager shadow = Shadow.extract(manager);
        // With authentication unavailable, the answer map holds available false and error
        // HW_UNAVAILABLE.
        shadow.setCanAuthenticate(false);
        module.authAvailable(promise());
        Map<String, Object> none = ShadowWritableNativeMap.of(answers.get(0)[1]);
        assertEquals(false, none.get("available"));
        assertEquals("HW_UNAVAILABLE", none.get("error"));

        shadow.setCanAuthenticate(true);
        // With a strong biometric enrolled, the answer map holds available true and biometryType
        // "Biometrics".
        shadow.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        module.authAvailable(promise());
        Map<String, Object> ready = ShadowWritableNativeMap.of(answers.get(1)[1]);
        assertEquals(true, ready.get("available"));
        assertEquals("Biometrics", ready.get("biometryType"));
    }

    @Test
    public void promptResolvesAfterARetryAndRejectsOnCancel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The prompt needs a current activity. onHostResume makes this set-up activity the one the
        // module sees.
        host.context.onHostResume(activity);
        module.authWithBiometric(JavaOnlyMap.of("title", "登录"), promise());
        // Each idle runs the work posted to the main looper, so the prompt is shown and each
        // outcome delivered before the next step.
        ShadowLooper.idleMainLooper();
        // One failed attempt must not settle the promise. Only the later success does, which the
        // single answer below confirms.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        ShadowLooper.idleMainLooper();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        assertEquals("resolve", answers.get(0)[0]);
        assertEquals(true, answers.get(0)[1]);

        // An empty options map is accepted, with no title given.
        module.authWithBiometric(new JavaOnlyMap(), promise());
        ShadowLooper.idleMainLooper();
        // A user cancel rejects the promise with code AUTH_ERROR.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "取消");
        ShadowLooper.idleMainLooper();
        assertEquals("reject", answers.get(1)[0]);
        assertEquals("AUTH_ERROR", ShadowWritableNativeMap.of(answers.get(1)[1]).get("code"));
    }

    @Test
    public void templateModulesMultiply() throws Exception {
        // Each package's first module is used. multiply is looked up by reflection because the
        // three module classes share no type that declares it.
        for (ReactPackage p : new ReactPackage[]{new EcRnFunLibPackage(), new EcUserActionLibPackage(), new SolbeVioPackage()}) {
            NativeModule m = p.createNativeModules(host.context).get(0);
            Method multiply = m.getClass().getMethod("multiply", double.class, double.class, Promise.class);
            // 6.0 × 7.5 = 45.0 for each module. The asserts after the loop rely on multiply
            // resolving before invoke returns.
            multiply.invoke(m, 6.0, 7.5, promise());
        }
        assertEquals(3, answers.size());
        for (Object[] answer : answers) {
            // Each answer holds the boxed Double 45.0, so assertEquals(Object, Object) compares it
            // with Double.equals.
            assertEquals(45.0, answer[1]);
        }
    }
}
