package com.elretor.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.common.contact2.ContactPhoneItem;
import com.elretor.dto.PhoneContactDto;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.corp.ObjectStore;
import com.elretor.e2e.E2E;
import com.elretor.module.selectperson.SelectPhoneContactActivity;
import com.elretor.module.selectperson.actions.ChatGroupRequest;
import com.elretor.module.selectperson.CSelectParams;
import com.elretor.module.selectperson.validator.ApproverValidator;
import com.elretor.module.selectperson.validator.ContactValidator;
import com.elretor.module.selectperson.validator.LimitTwentyValidator;
import com.elretor.module.selectperson.validator.MeetingLimitValidator;
import com.elretor.module.selectperson.validator.SelectValidator;
import com.elretor.network.conn.NetworkConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The rules the person picker (CommonSelectActivity.onItemSelected / confirm) asks of the validator each
 * caller passes as "validate": approver (CreateApproveActivity), task executors (TasKCreaterFragmentActivity),
 * meeting (WorkMetCreaterActivity), voice call (RecentCallActivity). Picking in the picker's screen itself fails
 * for now (runtime-faults.md: CorpTreeManager.setDeptSelectStateUp recursion).
 */
@RunWith(RobolectricTestRunner.class)
public class PickerRulesTest {
    private static final int SELF = 1000;

    private static Set<Long> ids(int count, int firstUid) {
        Set<Long> set = new HashSet<>();
        for (int i = 0; i < count; i++) set.add((1L << 32) | (firstUid + i));
        return set;
    }

    private static UserBaseInfo user(int uid, String mobile) {
        UserBaseInfo u = new UserBaseInfo(7, uid, 0, 0, "U" + uid, "u" + uid, "acme");
        u.setMobile(mobile);
        return u;
    }

    @Test
    public void approverIsOneOtherPerson() {
        NetworkConstants.uid = SELF;
        SelectValidator v = new ApproverValidator();
        Set<Long> none = new HashSet<>();
        assertFalse(v.validateItem(none, none, user(SELF, null)));
        assertEquals("不能选择自己为审批人", v.getMessage());
        assertTrue(v.validateItem(none, none, user(SELF + 1, null)));
        assertEquals("", v.getMessage());

        assertTrue(v.validateGroup(none, ids(1, 2000)));
        assertFalse(v.validateGroup(ids(1, 2000), ids(1, 3000)));
        assertEquals("审批人不能超过多于1个人", v.getMessage());
    }

    @Test
    public void executorsAndMeetingsHaveTheirCaps() {
        SelectValidator executors = new LimitTwentyValidator();
        UserBaseInfo next = user(5000, null);
        assertTrue(executors.validateItem(ids(15, 2000), ids(5, 3000), next));
        assertFalse(executors.validateItem(ids(15, 2000), ids(6, 3000), next));
        assertEquals("执行者人数不能大于20人", executors.getMessage());

        SelectValidator meeting = new MeetingLimitValidator();
        Set<Long> picked = ids(49, 2000);
        assertFalse(meeting.validateItem(new HashSet<Long>(), picked, next));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.number_limit_meet), meeting.getMessage());
        assertTrue("unpicking one of the 49 stays allowed",
                meeting.validateItem(new HashSet<Long>(), picked, user(2000, null)));
        assertTrue(meeting.validateItem(new HashSet<Long>(), ids(48, 2000), next));
    }

    @Test
    public void callPickRefusesSelfAndFlagsANonMobileNumber() {
        NetworkConstants.uid = SELF;
        SelectValidator v = new ContactValidator();
        Set<Long> none = new HashSet<>();
        assertFalse(v.validateItem(none, none, user(SELF, "13800000000")));
        assertEquals("不能选择自己！", v.getMessage());

        v = new ContactValidator();
        assertTrue(v.validateItem(none, none, user(SELF + 1, "+86 138-0000-0000")));
        assertEquals("", v.getMessage());
        assertTrue(v.validateItem(none, none, user(SELF + 2, "12345")));
        assertEquals("必须为手机号码", v.getMessage());
    }

    @Test
    public void phoneContactIdKeepsItsType() {
        String number = "13912345678"; // its String hash is negative
        PhoneContactDto phone = new PhoneContactDto(new ContactPhoneItem(number, "Wang Wu", number));
        assertEquals(5L, phone.getId() >>> 32);
        assertEquals(number.hashCode(), (int) phone.getId());
    }

    @Test
    public void pickerParamsWithAUserSurviveAParcel() {
        CSelectParams params = new CSelectParams();
        params.userList.add(user(SELF + 1, "13800000000"));
        params.selectedUserIds.add(7L);
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CSelectParams back = (CSelectParams) CSelectParams.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(SELF + 1, ((UserBaseInfo) back.userList.get(0)).getUid());
        assertEquals(0, back.groupList.size());
        assertTrue(back.selectedUserIds.contains(7L));
    }

    @Test
    public void phoneContactsAreListedBySimpleSpelling() {
        E2E e2e = E2E.start();
        try {
            E2E.loginToMain(E2E.ALICE, "alice123");
            // by initials ZA before ZW; by full spelling ZHANGWEI would come before ZHAOAN
            DeviceContacts.install("张伟", "13800000001", "赵安", "13800000002");
            Intent in = new Intent(E2E.app(), SelectPhoneContactActivity.class).putExtra("phoneBookSelect", true)
                    .putExtra("cmd", ObjectStore.getInstance().store(new ChatGroupRequest()));
            SelectPhoneContactActivity picker = Robolectric.buildActivity(SelectPhoneContactActivity.class, in).setup().get();
            ListView list = picker.findViewById(R.id.lv_items);
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (list.getAdapter().getItem(i) instanceof PhoneContactDto) names.add(((ListItem) list.getAdapter().getItem(i)).getName());
            assertEquals("[赵安, 张伟]", names.toString());
        } finally {
            e2e.stop();
        }
    }

    @Test
    public void phoneContactPickIsHandedBackOnConfirm() {
        // the entry page hands the current picks in, as it does on reopening the phone book
        ArrayList<ListItem> picks = new ArrayList<>();
        picks.add(new PhoneContactDto(new ContactPhoneItem("13912345678", "Frank Zhou", "13912345678")));
        Intent in = new Intent(E2E.app(), SelectPhoneContactActivity.class).putExtra("phoneBookSelect", true)
                .putExtra("selectingObj", picks);
        for (int way = 0; way < 2; way++) { // the confirm button, then the back key
            in.putExtra("cmd", ObjectStore.getInstance().store(new ChatGroupRequest()));
            SelectPhoneContactActivity picker = Robolectric.buildActivity(SelectPhoneContactActivity.class, in).setup().get();
            if (way == 0) picker.findViewById(R.id.btn_left).performClick(); else picker.onBackPressed();
            ArrayList<?> back = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectingObj");
            assertEquals("Frank Zhou", ((ListItem) back.get(0)).getName());
        }
    }
}
