package com.velderex.kola.messenger.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The 63 provinces and centrally-run cities of Vietnam, in alphabetical order with ids 1-63. A
 * profile stores the id as its provinceId; 0 means none chosen.
 */
public class Provinces {

    private static final List<Province> PROVINCES = Collections.unmodifiableList(Arrays.asList(
            new Province(1, "An Giang"),
            new Province(2, "Bà Rịa - Vũng Tàu"),
            new Province(3, "Bạc Liêu"),
            new Province(4, "Bắc Giang"),
            new Province(5, "Bắc Kạn"),
            new Province(6, "Bắc Ninh"),
            new Province(7, "Bến Tre"),
            new Province(8, "Bình Dương"),
            new Province(9, "Bình Định"),
            new Province(10, "Bình Phước"),
            new Province(11, "Bình Thuận"),
            new Province(12, "Cà Mau"),
            new Province(13, "Cao Bằng"),
            new Province(14, "Cần Thơ"),
            new Province(15, "Đà Nẵng"),
            new Province(16, "Đắk Lắk"),
            new Province(17, "Đắk Nông"),
            new Province(18, "Điện Biên"),
            new Province(19, "Đồng Nai"),
            new Province(20, "Đồng Tháp"),
            new Province(21, "Gia Lai"),
            new Province(22, "Hà Giang"),
            new Province(23, "Hà Nam"),
            new Province(24, "Hà Nội"),
            new Province(25, "Hà Tĩnh"),
            new Province(26, "Hải Dương"),
            new Province(27, "Hải Phòng"),
            new Province(28, "Hậu Giang"),
            new Province(29, "Hòa Bình"),
            new Province(30, "Hưng Yên"),
            new Province(31, "Khánh Hòa"),
            new Province(32, "Kiên Giang"),
            new Province(33, "Kon Tum"),
            new Province(34, "Lai Châu"),
            new Province(35, "Lâm Đồng"),
            new Province(36, "Lạng Sơn"),
            new Province(37, "Lào Cai"),
            new Province(38, "Long An"),
            new Province(39, "Nam Định"),
            new Province(40, "Nghệ An"),
            new Province(41, "Ninh Bình"),
            new Province(42, "Ninh Thuận"),
            new Province(43, "Phú Thọ"),
            new Province(44, "Phú Yên"),
            new Province(45, "Quảng Bình"),
            new Province(46, "Quảng Nam"),
            new Province(47, "Quảng Ngãi"),
            new Province(48, "Quảng Ninh"),
            new Province(49, "Quảng Trị"),
            new Province(50, "Sóc Trăng"),
            new Province(51, "Sơn La"),
            new Province(52, "Tây Ninh"),
            new Province(53, "Thái Bình"),
            new Province(54, "Thái Nguyên"),
            new Province(55, "Thanh Hóa"),
            new Province(56, "Thừa Thiên Huế"),
            new Province(57, "Tiền Giang"),
            new Province(58, "TP Hồ Chí Minh"),
            new Province(59, "Trà Vinh"),
            new Province(60, "Tuyên Quang"),
            new Province(61, "Vĩnh Long"),
            new Province(62, "Vĩnh Phúc"),
            new Province(63, "Yên Bái")));

    public static List<Province> getProvinceList() {
        return PROVINCES;
    }

    /**
     * Index in the list of the province with this id, or -1 when none has it.
     */
    public static int getPosition(int provinceId, List<Province> provinces) {
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getProvinceId() == provinceId) {
                return i;
            }
        }
        return -1;
    }

    public static class Province {
        private final int provinceId;
        private final String provinceName;

        Province(int provinceId, String provinceName) {
            this.provinceId = provinceId;
            this.provinceName = provinceName;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public String getProvinceName() {
            return provinceName;
        }
    }
}
