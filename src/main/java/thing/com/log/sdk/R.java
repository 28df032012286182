package thing.com.log.sdk;

public final class R {
    public static final class anim {
    }

    public static final class id {
    }

    public static final class layout {
    }

    public static final class bool {
    }

    public static final class dimen {
    }

    public static final class style {
    }

    public static final class string {
    }

    public static final class integer {
    }

    public static final class drawable {
    }

    public static final class color {
    }

    public static final class styleable {

        public static int[] attrGroupA;
        public static int[] attrGroupB;
        public static int[] attrGroupC;
        public static int[] attrGroupD;
        public static int[] attrGroupE;
        public static int[] attrGroupF;
        public static int[] attrGroupG;
        public static int[] attrGroupH;
        public static int[] attrGroupI;
        public static int[] attrGroupJ;
        public static int[] attrGroupK;
        public static int[] attrGroupL;
        public static int[] attrGroupM;
        public static int[] attrGroupN;
        public static int[] attrGroupO;
        public static int[] attrGroupP;
        public static int[] attrGroupQ;
        public static int[] attrGroupR;
        public static int[] attrGroupS;
        public static int[] attrGroupT;
        public static int[] attrGroupU;
        public static int[] attrGroupV;
        public static int[] attrGroupW;
        public static int[] attrGroupX;
        public static int[] attrGroupY;
        public static int[] attrGroupZ;
        public static int[] attrGroupUpperA;
        public static int[] attrGroupUpperB;
        public static int[] attrGroupUpperC;
        public static int[] attrGroupUpperD;
        public static int[] attrGroupUpperE;
        public static int[] attrGroupUpperF;
        public static int[] attrGroupUpperG;
        public static int[] attrGroupUpperH;
        public static int[] attrGroupUpperI;
        public static int[] attrGroupUpperJ;
        public static int[] attrGroupUpperK;
        public static int[] attrGroupUpperL;
        public static int[] attrGroupUpperM;
        public static int[] attrGroupUpperN;
        public static int[] attrGroupUpperO;
        public static int[] attrGroupUpperP;
        public static int[] attrGroupUpperQ;
        public static int[] attrGroupUpperR;

        static {
            attrGroupA = new int[]{2130968710, 2130968718, 2130968719, 2130969182, 2130969183, 2130969184, 2130969185,
                    2130969186, 2130969187, 2130969278, 2130969315, 2130969316, 2130969371, 2130969483, 2130969489,
                    2130969498, 2130969499, 2130969503, 2130969542, 2130969628, 2130969805, 2130969937, 2130970028,
                    2130970041, 2130970042, 2130970419, 2130970422, 2130970738, 2130970748};
            attrGroupB = new int[]{16842931};
            attrGroupC = new int[]{16843071};
            attrGroupD = new int[]{};
            attrGroupE = new int[]{2130968710, 2130968718, 2130969136, 2130969483, 2130970422, 2130970748};
            attrGroupF = new int[]{2130969393, 2130969545};
            attrGroupG = new int[]{16842994, 2130968830, 2130968832, 2130969782, 2130969783, 2130969931, 2130970333,
                    2130970356};
            attrGroupH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            attrGroupI = new int[]{16842960, 16843161};
            attrGroupJ = new int[]{16843161, 16843849, 16843850, 16843851};
            attrGroupK = new int[]{16843033, 2130970385, 2130970735, 2130970737};
            attrGroupL = new int[]{16843074, 2130970730, 2130970731, 2130970732};
            attrGroupM = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
            attrGroupN = new int[]{16842804, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130969331,
                    2130969332, 2130969334, 2130969335, 2130969337, 2130969338, 2130969339, 2130969340, 2130969428,
                    2130969452, 2130969461, 2130969676, 2130969774, 2130970484, 2130970515};
            attrGroupO = new int[]{16842839, 16842926, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
                    2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
                    2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615,
                    2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968623,
                    2130968624, 2130968625, 2130968626, 2130968631, 2130968654, 2130968655, 2130968656, 2130968657,
                    2130968690, 2130968793, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968834,
                    2130968835, 2130969084, 2130969091, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
                    2130969148, 2130969149, 2130969156, 2130969157, 2130969164, 2130969195, 2130969305, 2130969306,
                    2130969307, 2130969321, 2130969323, 2130969344, 2130969345, 2130969368, 2130969369, 2130969370,
                    2130969498, 2130969534, 2130969778, 2130969779, 2130969780, 2130969781, 2130969784, 2130969785,
                    2130969786, 2130969787, 2130969788, 2130969789, 2130969790, 2130969791, 2130969792, 2130969992,
                    2130969993, 2130969994, 2130970027, 2130970029, 2130970097, 2130970102, 2130970103, 2130970104,
                    2130970276, 2130970281, 2130970287, 2130970288, 2130970372, 2130970373, 2130970449, 2130970495,
                    2130970497, 2130970498, 2130970499, 2130970501, 2130970502, 2130970503, 2130970504, 2130970509,
                    2130970511, 2130970755, 2130970756, 2130970757, 2130970758, 2130970830, 2130970890, 2130970891,
                    2130970892, 2130970893, 2130970894, 2130970895, 2130970896, 2130970897, 2130970898, 2130970899};
            attrGroupP = new int[]{2130968660};
            attrGroupQ = new int[]{16843173, 16843551, 16844359, 2130968661, 2130969672};
            attrGroupR = new int[]{16843015, 2130968827, 2130968836, 2130968837};
            attrGroupS = new int[]{2130969651, 2130970403};
            attrGroupT = new int[]{16842931, 2130969683, 2130969684, 2130969685, 2130969730, 2130969742, 2130969743};
            attrGroupU = new int[]{2130968683, 2130968684, 2130968752, 2130969142, 2130969336, 2130969467, 2130970371,
                    2130970526};
            attrGroupV = new int[]{2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459};
            attrGroupW = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969451, 2130969460, 2130969461,
                    2130969462, 2130970781};
            attrGroupX = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                    16844048, 16844049, 16844050, 16844051};
            attrGroupY = new int[]{16843173, 16844052};
            attrGroupZ = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969316, 2130969322, 2130969874,
                    2130970327};
            attrGroupUpperA = new int[]{16842931, 16842996, 16842997, 16843137};
            attrGroupUpperB = new int[]{16843436, 16843437};
            attrGroupUpperC = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            attrGroupUpperD = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                    16843234, 16843235, 16843236, 16843237, 16843375, 2130968607, 2130968627, 2130968629, 2130968662,
                    2130969181, 2130969511, 2130969512, 2130969893, 2130969894, 2130969966, 2130970323, 2130970759};
            attrGroupUpperE = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970031,
                    2130970417};
            attrGroupUpperF = new int[]{16843126, 16843465, 2130969978};
            attrGroupUpperG = new int[]{2130970397};
            attrGroupUpperH = new int[]{2130969987, 2130969990};
            attrGroupUpperI = new int[]{16842970, 16843039, 16843296, 16843364, 2130969129, 2130969172, 2130969295, 2130969471,
                    2130969517, 2130969678, 2130970094, 2130970095, 2130970273, 2130970274, 2130970418, 2130970425,
                    2130970836};
            attrGroupUpperJ = new int[]{16842930, 16843126, 16843131, 16843362, 2130970028};
            attrGroupUpperK = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            attrGroupUpperL = new int[]{16843161};
            attrGroupUpperM = new int[]{16843044, 16843045, 16843074, 2130970332, 2130970381, 2130970447, 2130970448,
                    2130970450, 2130970725, 2130970726, 2130970727, 2130970771, 2130970772, 2130970773};
            attrGroupUpperN = new int[]{16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907, 16843105,
                    16843106, 16843107, 16843108, 16843660, 16843692, 16843869, 16843958, 16843959, 16844165, 2130969452,
                    2130969461, 2130970484, 2130970515, 2130970783};
            attrGroupUpperO = new int[]{16842927, 16843072, 2130968828, 2130969138, 2130969139, 2130969182, 2130969183,
                    2130969184, 2130969185, 2130969186, 2130969187, 2130969805, 2130969806, 2130969856, 2130969892,
                    2130969935, 2130969936, 2130970028, 2130970419, 2130970420, 2130970421, 2130970738, 2130970740,
                    2130970741, 2130970742, 2130970743, 2130970744, 2130970745, 2130970746, 2130970747};
            attrGroupUpperP = new int[]{16842752, 16842851, 16842879, 16842964, 16842965, 16842966, 16842967, 16842968,
                    16842969, 16842970, 16842972, 16842976, 16843033, 16843071, 16843072, 16843285, 16843432, 16843433,
                    16843434, 16843685, 16843696, 16843697, 16843698, 16843699, 16843700, 16843840, 16843883, 16843884,
                    2130969988, 2130969989, 2130970518};
            attrGroupUpperQ = new int[]{16842964, 2130968720, 2130968721};
            attrGroupUpperR = new int[]{16842960, 16842994, 16842995};
        }
    }

    public static final class attr {
    }
}
