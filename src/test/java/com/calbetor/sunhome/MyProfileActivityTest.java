/*
 * Checks the personal-records screen against what the server holds for customer 1001: fields from
 * the login user object and from the disabled-person record. It then edits the residence street
 * through ModifyJuweiOrStreetActivity and confirms the server record changed. Finally it feeds the
 * form's result back to the profile so the street label updates.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import com.google.gson.JsonObject;

import server.ProfileRoutes;

public class MyProfileActivityTest extends ProfileTestBase {

    @Test
    public void showsTheRecordsAndChangesTheResidenceStreet() {
        JsonObject user = login();
        // as the profile's log-in row starts it once the server has the session
        MyProfileActivity profile = start(MyProfileActivity.class, null);
        // Waits for a field filled from the server's reply, so the assertions below read loaded
        // values rather than an empty layout.
        assertTrue(waitFor(() -> text(profile, R.id.tv_guardian_reelationship_number).length() > 0));
        JsonObject d = server.area(ProfileRoutes.class).disabled(1001);
        assertEquals(user.get("sex").getAsString(), text(profile, R.id.tv_sex));
        assertEquals(user.get("mobilePhone1").getAsString(), text(profile, R.id.tv_phone));
        assertEquals(user.get("idNumber").getAsString(), text(profile, R.id.tv_id_card));
        assertEquals(d.get("nowentrust").getAsString(), text(profile, R.id.tv_ju_wei));
        assertEquals(d.get("nowentrust").getAsString(), text(profile, R.id.tv_residence_address));
        assertEquals(d.get("nowstreet").getAsString(), text(profile, R.id.tv_residence_street));
        assertEquals("com.calbetor.sunhome.modifyphone", tap(profile, R.id.rl_phone).getAction());
        assertEquals("2", tap(profile, R.id.rl_modify_password).getStringExtra("flag"));

        Intent edit = tap(profile, R.id.rl_residence_street);
        // addressType 1 is what the street row passes. The form then shows the current street in
        // its et_old_password field, and the new street is typed there.
        assertEquals(1, edit.getIntExtra("addressType", -1));
        ModifyJuweiOrStreetActivity form = start(ModifyJuweiOrStreetActivity.class, edit);
        assertEquals(d.get("nowstreet").getAsString(), text(form, R.id.et_old_password));
        ((EditText) form.findViewById(R.id.et_old_password)).setText("外滩街道");
        form.findViewById(R.id.tv_manage_address).performClick();

        assertTrue(waitFor(form::isFinishing));
        assertEquals(102, shadowOf(form).getResultCode());
        assertEquals("外滩街道", d.get("nowstreet").getAsString());
        // Robolectric does not deliver the finished form's result by itself, so it is handed to
        // the profile with the same request Intent and code 102.
        shadowOf(profile).receiveResult(edit, 102, shadowOf(form).getResultIntent());
        assertEquals("外滩街道", text(profile, R.id.tv_residence_street));
    }
}
