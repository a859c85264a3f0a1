/*
 * Turns module codes into RecyclerView view types and view types into holders, each of which wraps
 * a newly built module view. getTypeIdByCode produces the type, and createViewHolder takes that
 * type back in. Several codes share one type, and several types build the same view class. Both
 * methods fall back to the UiView09010000 path for anything unlisted, so every code and every type
 * yields a holder. useAlternateLayout is the only state, and it affects only type 1000000019.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.view.ViewGroup;

import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;

public class ViewHolderFactory {
    // 为 true 时 ViewType 1000000019 使用 UiView03010000
    public static boolean useAlternateLayout = false;

    /**
     * parent supplies only the context, and each call constructs a new view.
     */
    public static PSBCViewHolder createViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        PSBCViewHolder holder;
        switch (viewType) {
            // 1855488, 1859584 and 20000003 lie outside the 1000000001 to 1000000057 range used by
            // the other cases. getTypeIdByCode gives them for codes 07050000, 07060000 and
            // 20000003.
            case 1855488:
                holder = new PSBCViewHolder<>(new UiView07050000(context));
                break;
            case 1859584:
                holder = new PSBCViewHolder<>(new UiView07060000(context));
                break;
            case 20000003:
                holder = new PSBCViewHolder<>(new UiView20000003(context));
                break;
            // Builds the same view as the default branch, matching the fallback type of
            // getTypeIdByCode.
            case 1000000001:
                holder = new PSBCViewHolder<>(new UiView09010000(context));
                break;
            case 1000000002:
                holder = new PSBCViewHolder<>(new UiView09020000(context));
                break;
            case 1000000003:
                holder = new PSBCViewHolder<>(new UiView09030000(context));
                break;
            case 1000000004:
                holder = new PSBCViewHolder<>(new UiView09040000(context));
                break;
            case 1000000005:
                holder = new PSBCViewHolder<>(new UiView02000000(context));
                break;
            case 1000000006:
                // Code 04010000 arrives here as 1000000006 and builds UiView04010002.
                holder = new PSBCViewHolder<>(new UiView04010002(context));
                break;
            case 1000000007:
                holder = new PSBCViewHolder<>(new UiView0b000000(context));
                break;
            // Codes 03040000 and 03050000 become types 1000000008 and 1000000018, and both build
            // UiView03040000 with argument 5.
            case 1000000008:
            case 1000000018:
                holder = new PSBCViewHolder<>(new UiView03040000(context, 5));
                break;
            case 1000000009:
                holder = new PSBCViewHolder<>(new UiView07010000(context));
                break;
            case 1000000010:
                holder = new PSBCViewHolder<>(new UiView08000000(context));
                break;
            case 1000000011:
                holder = new PSBCViewHolder<>(new UiView10170000(context));
                break;
            case 1000000012:
                holder = new PSBCViewHolder<>(new UiView100d0000(context));
                break;
            // Reached from code 060a0000. It builds the same view class as type 1000000032, which
            // is reached from 06030000 and 10050000.
            case 1000000013:
                holder = new PSBCViewHolder<>(new UiView06030000(context));
                break;
            case 1000000014:
                holder = new PSBCViewHolder<>(new UiView06050000(context));
                break;
            case 1000000015:
                holder = new PSBCViewHolder<>(new UiView06050002(context));
                break;
            case 1000000016:
                holder = new PSBCViewHolder<>(new UiView06040001(context));
                break;
            case 1000000017:
                holder = new PSBCViewHolder<>(new UiView060a0001(context));
                break;
            // For example, code 03010000 gives 1000000019. With the flag false this builds
            // UiView03040000 with argument 4, sharing its class with types 1000000008 and
            // 1000000018 but with a different argument. With the flag true it builds
            // UiView03010000.
            case 1000000019:
                if (useAlternateLayout)
                    holder = new PSBCViewHolder<>(new UiView03010000(context));
                else
                    holder = new PSBCViewHolder<>(new UiView03040000(context, 4));
                break;
            case 1000000020:
                holder = new PSBCViewHolder<>(new UiView000000000(context));
                break;
            case 1000000021:
                holder = new PSBCViewHolder<>(new UiView000000001(context));
                break;
            case 1000000022:
                holder = new PSBCViewHolder<>(new UiView000000002(context));
                break;
            case 1000000023:
                // Code 03020000 builds UiView03020000, also given argument 4.
                holder = new PSBCViewHolder<>(new UiView03020000(context, 4));
                break;
            case 1000000024:
                holder = new PSBCViewHolder<>(new UiView04000000(context));
                break;
            case 1000000025:
                holder = new PSBCViewHolder<>(new UiView05010000(context));
                break;
            case 1000000026:
                holder = new PSBCViewHolder<>(new UiView05020000(context));
                break;
            case 1000000027:
                holder = new PSBCViewHolder<>(new UiView05030000(context));
                break;
            case 1000000028:
                holder = new PSBCViewHolder<>(new UiView05040000(context));
                break;
            case 1000000029:
                holder = new PSBCViewHolder<>(new UiView05050000(context));
                break;
            case 1000000030:
                holder = new PSBCViewHolder<>(new UiView06010000(context));
                break;
            case 1000000031:
                holder = new PSBCViewHolder<>(new UiView06020000(context));
                break;
            case 1000000032:
                holder = new PSBCViewHolder<>(new UiView06030000(context));
                break;
            case 1000000033:
                holder = new PSBCViewHolder<>(new UiView06040000(context));
                break;
            case 1000000034:
                holder = new PSBCViewHolder<>(new UiView06060000(context));
                break;
            case 1000000035:
                holder = new PSBCViewHolder<>(new UiView06080000(context));
                break;
            case 1000000036:
                holder = new PSBCViewHolder<>(new UiView06080002(context));
                break;
            case 1000000037:
                holder = new PSBCViewHolder<>(new UiView060c0000(context));
                break;
            case 1000000038:
                holder = new PSBCViewHolder<>(new UiView060d0000(context));
                break;
            case 1000000039:
                holder = new PSBCViewHolder<>(new UiView07020001(context));
                break;
            case 1000000040:
                holder = new PSBCViewHolder<>(new UiView07020002(context));
                break;
            case 1000000041:
                holder = new PSBCViewHolder<>(new UiView07030000(context));
                break;
            case 1000000042:
                holder = new PSBCViewHolder<>(new UiView0c000000(context));
                break;
            case 1000000043:
                holder = new PSBCViewHolder<>(new UiView0e000000(context));
                break;
            case 1000000044:
                holder = new PSBCViewHolder<>(new UiView0h000000(context));
                break;
            case 1000000045:
                holder = new PSBCViewHolder<>(new UiView10020000(context));
                break;
            case 1000000046:
                holder = new PSBCViewHolder<>(new UiView10040000(context));
                break;
            case 1000000047:
                holder = new PSBCViewHolder<>(new UiView10190000(context));
                break;
            case 1000000048:
                holder = new PSBCViewHolder<>(new UiView07010002(context));
                break;
            case 1000000049:
                holder = new PSBCViewHolder<>(new UiView08000001(context));
                break;
            case 1000000050:
                holder = new PSBCViewHolder<>(new UiView09020001(context));
                break;
            case 1000000051:
                holder = new PSBCViewHolder<>(new UiView10170001(context));
                break;
            case 1000000052:
                holder = new PSBCViewHolder<>(new UiView20000001(context));
                break;
            case 1000000053:
                holder = new PSBCViewHolder<>(new UiView20000002(context));
                break;
            case 1000000054:
                holder = new PSBCViewHolder<>(new UiView03070000(context));
                break;
            case 1000000055:
                holder = new PSBCViewHolder<>(new UiView03060000(context));
                break;
            case 1000000056:
                holder = new PSBCViewHolder<>(new UiView000000003(context));
                break;
            case 1000000057:
                holder = new PSBCViewHolder<>(new UiView000000004(context));
                break;
            // Any type not listed above, for example 0 or a negative value, gets UiView09010000,
            // the same as type 1000000001.
            default:
                holder = new PSBCViewHolder<>(new UiView09010000(context));
                break;
        }
        return holder;
    }

    /**
     * 将模块code转换为ViewType
     *
     * @param code 模块code
     * @return ViewType
     */
    public static int getTypeIdByCode(String code) {
        int typeId;
        // A Java switch on a String calls hashCode, so a null code throws NullPointerException;
        // callers must pass a non-null code. Matching is exact and case-sensitive, so a code that
        // differs only in letter case falls to the default.
        switch (code) {
            case "09020000":
                typeId = 1000000002;
                break;
            case "09030000":
                typeId = 1000000003;
                break;
            case "09040000":
                typeId = 1000000004;
                break;
            case "02000000":
                typeId = 1000000005;
                break;
            case "04010000":
                typeId = 1000000006;
                break;
            case "0b000000":
                typeId = 1000000007;
                break;
            case "03040000":
                typeId = 1000000008;
                break;
            case "07010000":
                typeId = 1000000009;
                break;
            // 08000000 and 10100000 both give 1000000010, so both end up in UiView08000000.
            case "08000000":
            case "10100000":
                typeId = 1000000010;
                break;
            case "10170000":
                typeId = 1000000011;
                break;
            case "100d0000":
                typeId = 1000000012;
                break;
            case "060a0000":
                typeId = 1000000013;
                break;
            case "06050000":
                typeId = 1000000014;
                break;
            case "06050002":
                typeId = 1000000015;
                break;
            case "06040001":
                typeId = 1000000016;
                break;
            case "060a0001":
                typeId = 1000000017;
                break;
            case "03050000":
                typeId = 1000000018;
                break;
            case "03010000":
                typeId = 1000000019;
                break;
            case "000000000":
                typeId = 1000000020;
                break;
            case "000000001":
                typeId = 1000000021;
                break;
            case "000000002":
                typeId = 1000000022;
                break;
            case "03020000":
                typeId = 1000000023;
                break;
            // 04000000 and 10110000 share 1000000024 and build UiView04000000.
            case "04000000":
            case "10110000":
                typeId = 1000000024;
                break;
            case "05010000":
                typeId = 1000000025;
                break;
            case "05020000":
                typeId = 1000000026;
                break;
            case "05030000":
                typeId = 1000000027;
                break;
            case "05040000":
                typeId = 1000000028;
                break;
            case "05050000":
                typeId = 1000000029;
                break;
            case "06010000":
                typeId = 1000000030;
                break;
            case "06020000":
                typeId = 1000000031;
                break;
            // 06030000 and 10050000 share 1000000032, which builds UiView06030000.
            case "06030000":
            case "10050000":
                typeId = 1000000032;
                break;
            case "06040000":
                typeId = 1000000033;
                break;
            // Three codes, 06060000, 060b0000 and 06070000, all give 1000000034 and build
            // UiView06060000.
            case "06060000":
            case "060b0000":
            case "06070000":
                typeId = 1000000034;
                break;
            case "06080000":
                typeId = 1000000035;
                break;
            case "06080002":
                typeId = 1000000036;
                break;
            // 060c0000 and 060e0000 share 1000000037; the next case pairs 060d0000 with 060f0000
            // in the same way.
            case "060c0000":
            case "060e0000":
                typeId = 1000000037;
                break;
            case "060d0000":
            case "060f0000":
                typeId = 1000000038;
                break;
            case "07020001":
                typeId = 1000000039;
                break;
            case "07020002":
                typeId = 1000000040;
                break;
            case "07030000":
                typeId = 1000000041;
                break;
            // These two codes map to 1855488 and 1859584, the first two cases of createViewHolder.
            case "07050000":
                typeId = 1855488;
                break;
            case "07060000":
                typeId = 1859584;
                break;
            case "0c000000":
                typeId = 1000000042;
                break;
            case "0e000000":
                typeId = 1000000043;
                break;
            case "0h000000":
                typeId = 1000000044;
                break;
            case "10020000":
                typeId = 1000000045;
                break;
            case "10040000":
                typeId = 1000000046;
                break;
            case "10190000":
                typeId = 1000000047;
                break;
            case "07010002":
                typeId = 1000000048;
                break;
            case "08000001":
                typeId = 1000000049;
                break;
            case "09020001":
                typeId = 1000000050;
                break;
            case "10170001":
                typeId = 1000000051;
                break;
            case "20000001":
                typeId = 1000000052;
                break;
            case "20000002":
                typeId = 1000000053;
                break;
            // The code's own number is returned as the type, and createViewHolder builds
            // UiView20000003 for it.
            case "20000003":
                typeId = 20000003;
                break;
            case "03070000":
                typeId = 1000000054;
                break;
            case "03060000":
                typeId = 1000000055;
                break;
            case "000000003":
                typeId = 1000000056;
                break;
            case "000000004":
                typeId = 1000000057;
                break;
            // 09010000 shares the default branch, so it and any unlisted code give 1000000001 and
            // build UiView09010000.
            case "09010000":
            default:
                typeId = 1000000001;
                break;
        }
        return typeId;
    }
}
