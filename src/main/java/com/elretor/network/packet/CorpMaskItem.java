/*
 * Holds one company record and moves it between Java fields and a binary layout made of 4-byte
 * ints and strings, where each string is a 4-byte byte count followed by bytes encoded and decoded
 * through StringCodec. The ByteBuffer constructor reads the full record, 18 strings and 9 ints in
 * one fixed order, and toByteBuffer writes the same order back, so the two must change together.
 * readField instead reads only the fields whose bits are set in a mask, lowest bit first. String
 * getters turn null into "", and the block of getters at the end forwards to the main getters
 * under other names.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;
import com.elretor.util.AppLog;
import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Java serialization of this class covers every field, including industry, auditStatus and mask,
 * none of which the binary layout carries.
 */
public class CorpMaskItem
implements Serializable {
    /**
     * String fields start as "", so a default item encodes each one as a zero-length prefix with
     * no bytes after it.
     */
    private String corpAccount = "";
    private String shortName = "";
    private String cnName = "";
    private String domain = "";
    /**
     * Int fields without an initializer start at 0; the ones set to -1 below can be told apart
     * from a decoded zero until something overwrites them.
     */
    private int state;
    private int userCard;
    private int logoType;
    private String enName = "";
    private String nation = "";
    private String province = "";
    private String city = "";
    private String country = "";
    private String addr = "";
    private int type;
    private String desp = "";
    private int zipcode;
    private String tel = "";
    private String fax = "";
    private String contactor = "";
    private String email = "";
    private String website = "";
    private int regCapital;
    /**
     * Starts at -1; the ByteBuffer constructor replaces it with the wire value when parsing gets
     * that far, while readField replaces it only when mask bit 22 (0x400000) is set.
     */
    private int employeeNum = -1;
    private int pcNum;
    private String slogan = "";
    private String config = "";
    /**
     * Written last by toByteBuffer and read last by the ByteBuffer constructor; readField has no
     * case for it, and getCorpId renders it as text.
     */
    private int flag;
    /**
     * industry and auditStatus are set only by the 28-argument constructor and their setters; no
     * buffer method reads or writes them.
     */
    private int industry = -1;
    private int auditStatus = -1;
    /** The field mask this item was read with (readField). */
    private int mask;

    /**
     * Leaves every field at its initializer; readField on such an item overwrites only the fields
     * whose mask bits are set and leaves the rest at these defaults.
     */
    public CorpMaskItem() {
    }

    /**
     * Stores each argument as given, null included; flag stays 0 and industry and auditStatus stay
     * -1. Null strings stored here read back as "" from the getters and encode as empty strings in
     * toByteBuffer.
     */
    public CorpMaskItem(String account, String shortName, String cnName, String domain, int state, int userCard, int logoType, String enName, String nation, String province, String city, String country, String addr, int type, String desp, int zipcode, String tel, String fax, String contactor, String email, String website, int regCapital, int employeeNum, int pcNum, String slogan, String config) {
        this.corpAccount = account;
        this.shortName = shortName;
        this.cnName = cnName;
        this.domain = domain;
        this.state = state;
        this.userCard = userCard;
        this.logoType = logoType;
        this.enName = enName;
        this.nation = nation;
        this.province = province;
        this.city = city;
        this.country = country;
        this.addr = addr;
        this.type = type;
        this.desp = desp;
        this.zipcode = zipcode;
        this.tel = tel;
        this.fax = fax;
        this.contactor = contactor;
        this.email = email;
        this.website = website;
        this.regCapital = regCapital;
        this.employeeNum = employeeNum;
        this.pcNum = pcNum;
        this.slogan = slogan;
        this.config = config;
    }

    /**
     * Delegates the shared 26 values first, then sets the two extra ones; industry and auditStatus
     * are not part of the wire layout, so toByteBuffer drops them.
     */
    public CorpMaskItem(String account, String shortName, String cnName, String domain, int state, int userCard, int logoType, String enName, String nation, String province, String city, String country, String addr, int type, String desp, int zipcode, String tel, String fax, String contactor, String email, String website, int regCapital, int employeeNum, int pcNum, String slogan, String config, int auditStatus, int industry) {
        this(account, shortName, cnName, domain, state, userCard, logoType, enName, nation, province, city, country, addr, type, desp, zipcode, tel, fax, contactor, email, website, regCapital, employeeNum, pcNum, slogan, config);
        this.auditStatus = auditStatus;
        this.industry = industry;
    }

    /**
     * Reads the record in the same order toByteBuffer writes it: each string is a readInt length,
     * a newFieldBuffer array of that size, readBytes to fill it and StringCodec.decodeUtf16Bytes
     * to turn it back into text. Any exception stops parsing in the catch below, so fields read
     * before the failure keep their decoded values, the rest keep their initializers, and the
     * buffer position stays where reading stopped.
     */
    public CorpMaskItem(ByteBuffer buffer) {
        try {
            // readInt returns 0 instead of throwing when fewer than 4 bytes remain, so a buffer
            // that ends at a length prefix yields a zero-length array here rather than an
            // exception; a negative or oversized prefix makes newFieldBuffer throw and sends
            // control to the catch.
            byte[] buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.corpAccount = StringCodec.decodeUtf16Bytes(buf);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.shortName = StringCodec.decodeUtf16Bytes(buf);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.cnName = StringCodec.decodeUtf16Bytes(buf);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.domain = StringCodec.decodeUtf16Bytes(buf);
            // Three ints sit between domain and enName with no length prefix; moving any of these
            // reads without moving the matching putInt in toByteBuffer shifts every later field.
            this.state = this.readInt(buffer);
            this.userCard = this.readInt(buffer);
            this.logoType = this.readInt(buffer);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.enName = StringCodec.decodeUtf16Bytes(buf);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.nation = StringCodec.decodeUtf16Bytes(buf);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.province = StringCodec.decodeUtf16Bytes(buf);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.city = StringCodec.decodeUtf16Bytes(buf);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.country = StringCodec.decodeUtf16Bytes(buf);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.addr = StringCodec.decodeUtf16Bytes(buf);
            // type sits between addr and desp, and zipcode between desp and tel, matching the
            // putInt calls in toByteBuffer.
            this.type = this.readInt(buffer);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.desp = StringCodec.decodeUtf16Bytes(buf);
            this.zipcode = this.readInt(buffer);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.tel = StringCodec.decodeUtf16Bytes(buf);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.fax = StringCodec.decodeUtf16Bytes(buf);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.contactor = StringCodec.decodeUtf16Bytes(buf);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.email = StringCodec.decodeUtf16Bytes(buf);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.website = StringCodec.decodeUtf16Bytes(buf);
            // regCapital, employeeNum and pcNum follow website as three bare ints, in the same
            // order as the three putInt calls in toByteBuffer.
            this.regCapital = this.readInt(buffer);
            this.employeeNum = this.readInt(buffer);
            this.pcNum = this.readInt(buffer);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.slogan = StringCodec.decodeUtf16Bytes(buf);
            buf = this.newFieldBuffer(this.readInt(buffer), buffer);
            this.readBytes(buf, buffer);
            this.config = StringCodec.decodeUtf16Bytes(buf);
            // flag is the last value on the wire; industry and auditStatus are never read here and
            // keep -1.
            this.flag = this.readInt(buffer);
        }
        catch (Exception e) {
            // The exception is only printed, so the constructor still returns an item whose unread
            // fields hold their initializers.
            e.printStackTrace();
        }
    }

    /**
     * Builds the wire form by first measuring every string, then allocating a buffer of exactly
     * the summed size and writing each value in the order the ByteBuffer constructor reads it.
     * industry, auditStatus and mask are not written. ByteBuffer.allocate makes the buffer
     * big-endian, and it comes back with its position at the end of the data, not flipped.
     */
    public ByteBuffer toByteBuffer() {
        String corpAccountTemp = null;
        // Each null string becomes "" here so both the length prefix and the bytes written later
        // come from the same non-null value.
        corpAccountTemp = this.corpAccount == null ? "" : this.corpAccount;
        String shortNameTemp = null;
        shortNameTemp = this.shortName == null ? "" : this.shortName;
        String cnNameTemp = null;
        cnNameTemp = this.cnName == null ? "" : this.cnName;
        String domainTemp = null;
        domainTemp = this.domain == null ? "" : this.domain;
        String enNameTemp = null;
        enNameTemp = this.enName == null ? "" : this.enName;
        String nationTemp = null;
        nationTemp = this.nation == null ? "" : this.nation;
        String provinceTemp = null;
        provinceTemp = this.province == null ? "" : this.province;
        String cityTemp = null;
        cityTemp = this.city == null ? "" : this.city;
        String countryTemp = null;
        countryTemp = this.country == null ? "" : this.country;
        String addrTemp = null;
        addrTemp = this.addr == null ? "" : this.addr;
        String despTemp = null;
        despTemp = this.desp == null ? "" : this.desp;
        String telTemp = null;
        telTemp = this.tel == null ? "" : this.tel;
        String faxTemp = null;
        faxTemp = this.fax == null ? "" : this.fax;
        String contactorTemp = null;
        contactorTemp = this.contactor == null ? "" : this.contactor;
        String emailTemp = null;
        emailTemp = this.email == null ? "" : this.email;
        String websiteTemp = null;
        websiteTemp = this.website == null ? "" : this.website;
        String sloganTemp = null;
        sloganTemp = this.slogan == null ? "" : this.slogan;
        String configTemp = null;
        configTemp = this.config == null ? "" : this.config;
        // Lengths are counts of encoded bytes from StringCodec.toUtf16Bytes, not character counts,
        // because each prefix must equal what buffer.put writes below.
        int _corpAccountLength = StringCodec.toUtf16Bytes(corpAccountTemp).length;
        int _shortNameLength = StringCodec.toUtf16Bytes(shortNameTemp).length;
        int _cnNameLength = StringCodec.toUtf16Bytes(cnNameTemp).length;
        int _domainLength = StringCodec.toUtf16Bytes(domainTemp).length;
        int _enNameLength = StringCodec.toUtf16Bytes(enNameTemp).length;
        int _nationLength = StringCodec.toUtf16Bytes(nationTemp).length;
        int _provinceLength = StringCodec.toUtf16Bytes(provinceTemp).length;
        int _cityLength = StringCodec.toUtf16Bytes(cityTemp).length;
        int _countryLength = StringCodec.toUtf16Bytes(countryTemp).length;
        int _addrLength = StringCodec.toUtf16Bytes(addrTemp).length;
        int _despLength = StringCodec.toUtf16Bytes(despTemp).length;
        int _telLength = StringCodec.toUtf16Bytes(telTemp).length;
        int _faxLength = StringCodec.toUtf16Bytes(faxTemp).length;
        int _contactorLength = StringCodec.toUtf16Bytes(contactorTemp).length;
        int _emailLength = StringCodec.toUtf16Bytes(emailTemp).length;
        int _websiteLength = StringCodec.toUtf16Bytes(websiteTemp).length;
        int _sloganLength = StringCodec.toUtf16Bytes(sloganTemp).length;
        int _configLength = StringCodec.toUtf16Bytes(configTemp).length;
        // i is the 4-byte width of one int; 9 * i covers state, userCard, logoType, type, zipcode,
        // regCapital, employeeNum, pcNum and flag.
        int i = 4;
        // Each string adds its byte count plus 4 for its prefix. With every string empty the total
        // is 18 * 4 + 9 * 4 = 108 bytes; a corpAccount that encodes to 6 bytes makes it 114.
        int packetLength = _corpAccountLength + 4 + (_shortNameLength + 4) + (_cnNameLength + 4) + (_domainLength + 4) + (_enNameLength + 4) + (_nationLength + 4) + (_provinceLength + 4) + (_cityLength + 4) + (_countryLength + 4) + (_addrLength + 4) + (_despLength + 4) + (_telLength + 4) + (_faxLength + 4) + (_contactorLength + 4) + (_emailLength + 4) + (_websiteLength + 4) + (_sloganLength + 4) + (_configLength + 4) + 9 * i;
        // The capacity is exact, so if the size sum and the puts below ever disagree, a put throws
        // BufferOverflowException or the buffer ends with unused bytes.
        ByteBuffer buffer = ByteBuffer.allocate(packetLength);
        buffer.putInt(_corpAccountLength);
        buffer.put(StringCodec.toUtf16Bytes(corpAccountTemp));
        buffer.putInt(_shortNameLength);
        buffer.put(StringCodec.toUtf16Bytes(shortNameTemp));
        buffer.putInt(_cnNameLength);
        buffer.put(StringCodec.toUtf16Bytes(cnNameTemp));
        buffer.putInt(_domainLength);
        buffer.put(StringCodec.toUtf16Bytes(domainTemp));
        // Bare ints go in at the same points the constructor reads them, between domain and
        // enName.
        buffer.putInt(this.state);
        buffer.putInt(this.userCard);
        buffer.putInt(this.logoType);
        buffer.putInt(_enNameLength);
        buffer.put(StringCodec.toUtf16Bytes(enNameTemp));
        buffer.putInt(_nationLength);
        buffer.put(StringCodec.toUtf16Bytes(nationTemp));
        buffer.putInt(_provinceLength);
        buffer.put(StringCodec.toUtf16Bytes(provinceTemp));
        buffer.putInt(_cityLength);
        buffer.put(StringCodec.toUtf16Bytes(cityTemp));
        buffer.putInt(_countryLength);
        buffer.put(StringCodec.toUtf16Bytes(countryTemp));
        buffer.putInt(_addrLength);
        buffer.put(StringCodec.toUtf16Bytes(addrTemp));
        buffer.putInt(this.type);
        buffer.putInt(_despLength);
        buffer.put(StringCodec.toUtf16Bytes(despTemp));
        buffer.putInt(this.zipcode);
        buffer.putInt(_telLength);
        buffer.put(StringCodec.toUtf16Bytes(telTemp));
        buffer.putInt(_faxLength);
        buffer.put(StringCodec.toUtf16Bytes(faxTemp));
        buffer.putInt(_contactorLength);
        buffer.put(StringCodec.toUtf16Bytes(contactorTemp));
        buffer.putInt(_emailLength);
        buffer.put(StringCodec.toUtf16Bytes(emailTemp));
        buffer.putInt(_websiteLength);
        buffer.put(StringCodec.toUtf16Bytes(websiteTemp));
        buffer.putInt(this.regCapital);
        buffer.putInt(this.employeeNum);
        buffer.putInt(this.pcNum);
        buffer.putInt(_sloganLength);
        buffer.put(StringCodec.toUtf16Bytes(sloganTemp));
        buffer.putInt(_configLength);
        buffer.put(StringCodec.toUtf16Bytes(configTemp));
        // After this final put the buffer is full, so remaining() is 0 on return.
        buffer.putInt(this.flag);
        return buffer;
    }

    public String getCorpAccount() {
        // String getters map null, which the constructors and setters allow, to "", so they never
        // return null.
        return this.corpAccount != null ? this.corpAccount : "";
    }

    public String getShortName() {
        return this.shortName != null ? this.shortName : "";
    }

    public String getCnName() {
        return this.cnName != null ? this.cnName : "";
    }

    public String getDomain() {
        return this.domain != null ? this.domain : "";
    }

    public int getState() {
        return this.state;
    }

    public int getUserCard() {
        return this.userCard;
    }

    public int getLogoType() {
        return this.logoType;
    }

    public String getEnName() {
        return this.enName != null ? this.enName : "";
    }

    public String getNation() {
        return this.nation != null ? this.nation : "";
    }

    public String getProvince() {
        return this.province != null ? this.province : "";
    }

    public String getCity() {
        return this.city != null ? this.city : "";
    }

    public String getCountry() {
        return this.country != null ? this.country : "";
    }

    public String getAddr() {
        return this.addr != null ? this.addr : "";
    }

    public int getType() {
        return this.type;
    }

    public String getDesp() {
        return this.desp != null ? this.desp : "";
    }

    public int getZipcode() {
        return this.zipcode;
    }

    public String getTel() {
        return this.tel != null ? this.tel : "";
    }

    public String getFax() {
        return this.fax != null ? this.fax : "";
    }

    public String getContactor() {
        return this.contactor != null ? this.contactor : "";
    }

    public String getEmail() {
        return this.email != null ? this.email : "";
    }

    public String getWebsite() {
        return this.website != null ? this.website : "";
    }

    public int getRegCapital() {
        return this.regCapital;
    }

    public int getEmployeeNum() {
        return this.employeeNum;
    }

    public int getPcNum() {
        return this.pcNum;
    }

    public String getSlogan() {
        return this.slogan != null ? this.slogan : "";
    }

    public String getConfig() {
        return this.config != null ? this.config : "";
    }

    public int getFlag() {
        return this.flag;
    }

    public int getIndustry() {
        return this.industry;
    }

    public int getAuditStatus() {
        return this.auditStatus;
    }

    /**
     * Only seven fields have setters; the string setters accept null, which the getters and
     * toByteBuffer later treat as "".
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * Reads only the fields selected by field from data, lowest set bit first, so the fields must
     * be laid out in data in that order. mask is stored before any read, so it holds the requested
     * mask even if a read then throws. Unlike the ByteBuffer constructor, nothing here catches
     * exceptions: a short buffer or a bad length prefix throws BufferUnderflowException to the
     * caller with earlier fields already overwritten. flag, industry and auditStatus have no bit.
     */
    public void readField(int field, ByteBuffer data) {
        this.mask = field;
        // Integer.toBinaryString drops leading zeros, so the arraycopy right-aligns the digits
        // into a 32-slot array, putting bit n at index 31 - n; unfilled slots stay '\0' and never
        // match '1'.
        String str = Integer.toBinaryString(field);
        char[] chars = str.toCharArray();
        char[] index = new char[32];
        // Worked example: field = 5 gives "101", copied to index[29..31] as '1','0','1', so the
        // loop reads corpAccount (index 31) and then cnName (index 29) from data. A negative field
        // gives 32 digits and copies at offset 0.
        System.arraycopy(chars, 0, index, 32 - chars.length, chars.length);
        // Each set bit of the mask (from index 31 down to 6) marks a field present in the buffer.
        for (int i = index.length - 1; i > 0; --i) {
            byte[] buf;
            // Index 0, the sign bit, is never visited because the loop stops at 1, and indexes 1
            // to 5 (bits 30 to 26) have no case, so those bits consume no bytes from data.
            if ('1' != index[i]) continue;
            // Case i handles bit 31 - i: case 31 is bit 0 (value 1) and case 6 is bit 25 (value
            // 0x2000000); the cases follow the same field order as the ByteBuffer constructor.
            switch (i) {
                case 31: {
                    // Same guard as the constructor: newFieldBuffer rejects a negative prefix or
                    // one longer than data.remaining() before any array is made; data.get is
                    // called directly, so nothing here logs a failure.
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.corpAccount = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 30: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.shortName = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 29: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.cnName = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 28: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.domain = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 27: {
                    // Int fields are a bare 4 bytes with no length prefix.
                    this.state = data.getInt();
                    break;
                }
                case 26: {
                    this.userCard = data.getInt();
                    break;
                }
                case 25: {
                    this.logoType = data.getInt();
                    break;
                }
                case 24: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.enName = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 23: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.nation = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 22: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.province = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 21: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.city = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 20: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.country = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 19: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.addr = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 18: {
                    this.type = data.getInt();
                    break;
                }
                case 17: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.desp = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 16: {
                    this.zipcode = data.getInt();
                    break;
                }
                case 15: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.tel = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 14: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.fax = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 13: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.contactor = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 12: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.email = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 11: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.website = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                case 10: {
                    this.regCapital = data.getInt();
                    break;
                }
                case 9: {
                    // employeeNum changes only when bit 22 is set, so otherwise it keeps -1 or
                    // whatever an earlier call left.
                    this.employeeNum = data.getInt();
                    break;
                }
                case 8: {
                    this.pcNum = data.getInt();
                    break;
                }
                case 7: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.slogan = StringCodec.decodeUtf16Bytes(buf);
                    break;
                }
                // config, at bit 25, is the highest bit readField handles.
                case 6: {
                    buf = this.newFieldBuffer(data.getInt(), data);
                    data.get(buf);
                    this.config = StringCodec.decodeUtf16Bytes(buf);
                }
            }
        }
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a null string prints as "null"; industry is included but
        // auditStatus, flag and mask are not.
        return "CorpMaskItem [corp_account=" + this.corpAccount + ", short_name=" + this.shortName + ", cn_name=" + this.cnName + ", domain=" + this.domain + ", state=" + this.state + ", user_card=" + this.userCard + ", logo_type=" + this.logoType + ", en_name=" + this.enName + ", nation=" + this.nation + ", province=" + this.province + ", city=" + this.city + ", country=" + this.country + ", addr=" + this.addr + ", type=" + this.type + ", desp=" + this.desp + ", zipcode=" + this.zipcode + ", tel=" + this.tel + ", fax=" + this.fax + ", contactor=" + this.contactor + ", email=" + this.email + ", website=" + this.website + ", reg_capital=" + this.regCapital + ", employee_num=" + this.employeeNum + ", pc_num=" + this.pcNum + ", industry=" + this.industry + ", slogan=" + this.slogan + ", config=" + this.config + "]";
    }

    /**
     * Returns 0 when getInt throws, after printing the trace and logging an error under the tag
     * "CorpMaskItem", so a real zero and a missing int look the same to callers; in the
     * constructor a truncated buffer therefore does not stop parsing, later ints come back 0 and
     * later strings are decoded from zero-length arrays.
     */
    public int readInt(ByteBuffer buffer) {
        int ret = 0;
        try {
            ret = buffer.getInt();
        }
        catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("CorpMaskItem", "\u672c\u5730\u6570\u636e\u65e0\u8be5\u5b57\u6bb5");
        }
        return ret;
    }

    private byte[] newFieldBuffer(int length, ByteBuffer buffer) {
        // Example: a prefix of 10 with 6 bytes left, or a prefix of -1, throws; a prefix of 0
        // gives an empty array. The check keeps a corrupt prefix from allocating more than the
        // bytes actually left.
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return new byte[length];
    }

    /**
     * Prints and logs any failure instead of throwing; since newFieldBuffer has already sized buf
     * to at most remaining() bytes, the constructor's calls here have enough data.
     */
    public void readBytes(byte[] buf, ByteBuffer buffer) {
        try {
            buffer.get(buf);
        }
        catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("CorpMaskItem", "\u672c\u5730\u6570\u636e\u65e0\u8be5\u5b57\u6bb5");
        }
    }

    // ---- names the screens use ----

    public int getMask() {
        // 0 until readField runs; each readField call replaces it with that call's mask.
        return mask;
    }

    /** The corp's full name. */
    public String getName() {
        // Like getCorpName, getCompany and getCn_name below, this forwards to getCnName and so
        // returns "" rather than null.
        return getCnName();
    }

    public String getCorpName() {
        return getCnName();
    }

    public String getCompany() {
        return getCnName();
    }

    public String getCn_name() {
        return getCnName();
    }

    /**
     * getAccount and getCorp_account both forward to getCorpAccount.
     */
    public String getAccount() {
        return getCorpAccount();
    }

    public String getCorp_account() {
        return getCorpAccount();
    }

    /**
     * getAddress and getCorpAddress forward to getAddr; getPhone below forwards to getTel.
     */
    public String getAddress() {
        return getAddr();
    }

    public String getCorpAddress() {
        return getAddr();
    }

    public String getPhone() {
        return getTel();
    }

    /** The corp id (flag) as text, "" when unknown. */
    public String getCorpId() {
        // Any nonzero flag, negative included, gives its decimal text, for example 1024 gives
        // "1024".
        return getFlag() == 0 ? "" : String.valueOf(getFlag());
    }

    /** The chosen company size (index of the size list), the "numbers" of the corp info. */
    public int getSize() {
        // Returns auditStatus unchanged, so it is -1 unless the 28-argument constructor or
        // setAuditStatus set it; no buffer method fills it.
        return getAuditStatus();
    }

    /** The corp's configuration XML (white list ...). */
    public String getMaskXml() {
        // Returns config, the last string in both the full layout and readField's bit order, with
        // null mapped to "".
        return getConfig();
    }

    public String getShort_name() {
        // Forwards to getShortName, so a null shortName gives "".
        return getShortName();
    }
}
