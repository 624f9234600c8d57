package com.elretor.network.packages;

import com.elretor.common.user.UserEditInfo;
import com.elretor.network.Encrypt.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 2007: edit the own profile (older copy). The body is the field mask, then each edited field in
 * bit order, with the bits of the profile reply 4010: 2 name, 3 gender, 4 sign, 5 mobile, 6 email,
 * 7 role, 8 head picture, 9 privacy, 10 birthday, 11 position, 12 phone, 13 description. Strings
 * are int length + UTF-16LE.
 */
public class EditProfileOutPacket extends CommonOutPacket {

    public EditProfileOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateEdifProfileMsgBody(UserEditInfo info) {
        int mask = 0;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            if (info.isEditName()) { mask |= 1 << 2; writeString(out, info.getName()); }
            if (info.isEditGender()) { mask |= 1 << 3; out.writeInt(info.getGender()); }
            if (info.isEditSign()) { mask |= 1 << 4; writeString(out, info.getSign()); }
            if (info.isEditMobile()) { mask |= 1 << 5; writeString(out, info.getMobile()); }
            if (info.isEditEmail()) { mask |= 1 << 6; writeString(out, info.getEmail()); }
            if (info.isEditRole_id()) { mask |= 1 << 7; out.writeInt(info.getRole_id()); }
            if (info.isEditHead_pic()) { mask |= 1 << 8; out.writeInt(info.getHead_pic()); }
            if (info.isEditPrivacy_flag()) { mask |= 1 << 9; out.writeInt(info.getPrivacy_flag()); }
            if (info.isEditBirth()) { mask |= 1 << 10; out.writeInt(info.getBirth()); }
            if (info.isEditPos()) { mask |= 1 << 11; writeString(out, info.getPos()); }
            if (info.isEditTel()) { mask |= 1 << 12; writeString(out, info.getTel()); }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] fields = bytes.toByteArray();
        ByteBuffer buf = ByteBuffer.allocate(4 + fields.length);
        buf.putInt(mask);
        buf.put(fields);
        return buf;
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = StringUtils.ToUnicode(s == null ? "" : s);
        out.writeInt(b.length);
        out.write(b);
    }
}
