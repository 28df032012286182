package com.calverex.smart.energy.card;

public final class R {

    public static final class color {
        public static int cardColorFirst = 2131100233;
        public static int cardColorSecond = 2131100234;
        public static int cardColorThird = 2131100235;
    }

    public static final class dimen {
        public static int cardDimenFirst = 2131166021;
        public static int cardDimenSecond = 2131166167;
    }

    public static final class drawable {
        public static int cardDrawableFirst = 2131232322;
        public static int cardDrawableSecond = 2131232324;
        public static int cardDrawableThird = 2131232335;
        public static int cardDrawableFourth = 2131232336;
        public static int cardDrawableFifth = 2131232857;
        public static int cardDrawableSixth = 2131232858;
        public static int cardDrawableSeventh = 2131233270;
        public static int cardDrawableEighth = 2131233275;
    }

    public static final class id {
        public static int cardViewFirst = 2131362291;
        public static int cardViewSecond = 2131362292;
        public static int backflowTitle = 2131362440;
        public static int backflowSubtitle = 2131362441;
        public static int cardViewThird = 2131362443;
        public static int cardViewFourth = 2131362444;
        public static int cardViewFifth = 2131362446;
        public static int findLightTitle = 2131362453;
        public static int cardViewSixth = 2131362580;
        public static int cardViewSeventh = 2131362582;
        public static int deviceTitle = 2131362821;
        public static int deviceContent = 2131362824;
        public static int cardViewEighth = 2131363073;
        public static int cardViewNinth = 2131363074;
        public static int cardViewTenth = 2131363075;
        public static int cardViewEleventh = 2131363375;
        public static int findLightFrame = 2131363550;
        public static int backflowContent = 2131363946;
        public static int bottomButtonIcon = 2131363947;
        public static int deviceLeftIcon = 2131363953;
        public static int deviceRightIcon = 2131363954;
        public static int devicePhoto = 2131363955;
        public static int deviceStatusIcon = 2131363958;
        public static int cardViewTwelfth = 2131364214;
        public static int cardViewThirteenth = 2131364878;
        public static int cardViewFourteenth = 2131364879;
        public static int cardViewFifteenth = 2131364880;
        public static int cardViewSixteenth = 2131364881;
        public static int cardViewSeventeenth = 2131364882;
        public static int cardViewEighteenth = 2131364883;
        public static int deviceInfo = 2131364958;
        public static int deviceDetail = 2131365408;
        public static int deviceArrow = 2131365946;
        public static int deviceFooter = 2131365947;
        public static int deviceFooterText = 2131365948;
        public static int cardViewNineteenth = 2131365963;
        public static int dialogDivider = 2131366001;
        public static int cardViewTwentieth = 2131366617;
        public static int cardViewTwentyFirst = 2131366618;
        public static int cardViewTwentySecond = 2131366619;
        public static int cardViewTwentyThird = 2131366621;
        public static int cardViewTwentyFourth = 2131366975;
        public static int switchContent = 2131367203;
        public static int switchIcon = 2131367205;
        public static int switchTitle = 2131367206;
        public static int switchFrame = 2131367207;
        public static int switchStatus = 2131367390;
        public static int cardViewTwentyFifth = 2131367391;
        public static int backflowAction = 2131367477;
        public static int bottomButtonPrimaryText = 2131367481;
        public static int bottomButtonSecondaryText = 2131367482;
        public static int deviceValue = 2131367508;
        public static int findLightHint = 2131367530;
        public static int findLightAction = 2131367531;
        public static int findLightStatus = 2131367532;
        public static int cardViewTwentySixth = 2131367534;
        public static int deviceUnit = 2131367566;
        public static int f = com.calverex.sample.R.id.energy_card__f;
        public static int x = com.calverex.sample.R.id.energy_card__x;
        public static int K = com.calverex.sample.R.id.energy_card__K;
        public static int d0 = com.calverex.sample.R.id.energy_card__d0;
        public static int tag_last_click_time = com.calverex.sample.R.id.energy_card__tag_last_click_time;
    }

    public static final class layout {
        public static int energyCardBottomButton = 2131559362;
        public static int cardLayoutSecond = 2131559363;
        public static int energyCardDialogBackflowPrevention = 2131559365;
        public static int energyCardDialogBooleanSwitch = 2131559366;
        public static int energyCardDialogFindLight = 2131559367;
        public static int cardLayoutSixth = 2131559368;
        public static int cardLayoutSeventh = 2131559369;
        public static int cardLayoutEighth = 2131559370;
        public static int cardLayoutNinth = 2131559371;
        public static int f = com.calverex.sample.R.layout.energy_card__f;
    }

    public static final class string {
        public static int cardStringFirst = 2131953125;
        public static int cardStringSecond = 2131953842;
        public static int cardStringThird = 2131953843;
        public static int cardStringFourth = 2131953845;
        public static int cardStringFifth = 2131953846;
        public static int cardStringSixth = 2131953847;
        public static int cardStringSeventh = 2131953848;
        public static int cardStringEighth = 2131953849;
        public static int cardStringNinth = 2131953850;
        public static int cardStringTenth = 2131953852;
        public static int cardStringEleventh = 2131953853;
        public static int cardStringTwelfth = 2131959113;
        public static int cardStringThirteenth = 2131959918;
        public static int energy_flex_service_title = com.calverex.sample.R.string.energy_card__energy_flex_service_title;
        public static int energy_flex_session_time = com.calverex.sample.R.string.energy_card__energy_flex_session_time;
    }
}
