package com.ralvivex.webio;

public final class R {
    public static final class array {
        public static final int Command=0x7f050001;
        public static final int House=0x7f050002;
        public static final int Unit=0x7f050003;
        public static final int Version=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int ke=0x7f020001;
        public static final int ke172=0x7f020002;
    }
    public static final class id {
        public static final int cmdExe01=0x7f080005;
        public static final int cmdExe02=0x7f080009;
        public static final int cmdExe03=0x7f08000d;
        public static final int cmdExe04=0x7f080011;
        public static final int cmdExe05=0x7f080015;
        public static final int cmdExe06=0x7f080019;
        public static final int cmdExe07=0x7f08001d;
        public static final int cmdExe08=0x7f080021;
        public static final int cmdExe09=0x7f080025;
        public static final int cmdExe10=0x7f080029;
        public static final int cmdExe11=0x7f08002d;
        public static final int cmdExe12=0x7f080031;
        public static final int cmdSave=0x7f080038;
        public static final int cmdTempRefresh=0x7f080072;
        public static final int etErr=0x7f08005f;
        public static final int etHttpRet=0x7f08005e;
        public static final int etIP=0x7f080034;
        public static final int etL01=0x7f080039;
        public static final int etL02=0x7f08003c;
        public static final int etL03=0x7f08003f;
        public static final int etL04=0x7f080042;
        public static final int etL05=0x7f080045;
        public static final int etL06=0x7f080048;
        public static final int etL07=0x7f08004b;
        public static final int etL08=0x7f08004e;
        public static final int etL09=0x7f080051;
        public static final int etL10=0x7f080054;
        public static final int etL11=0x7f080057;
        public static final int etL12=0x7f08005a;
        public static final int etPasscode=0x7f080036;
        public static final int etPort=0x7f080035;
        public static final int etURL=0x7f08005d;
        public static final int inputs=0x7f080001;
        public static final int keimage=0x7f080060;
        public static final int menu_settings=0x7f080076;
        public static final int menu_temperature=0x7f080075;
        public static final int menu_x10=0x7f080074;
        public static final int outputs=0x7f080033;
        public static final int page_settings=0x7f080032;
        public static final int page_temperature=0x7f080061;
        public static final int page_x10=0x7f080000;
        public static final int spinC01=0x7f080004;
        public static final int spinC02=0x7f080008;
        public static final int spinC03=0x7f08000c;
        public static final int spinC04=0x7f080010;
        public static final int spinC05=0x7f080014;
        public static final int spinC06=0x7f080018;
        public static final int spinC07=0x7f08001c;
        public static final int spinC08=0x7f080020;
        public static final int spinC09=0x7f080024;
        public static final int spinC10=0x7f080028;
        public static final int spinC11=0x7f08002c;
        public static final int spinC12=0x7f080030;
        public static final int spinH01=0x7f08003a;
        public static final int spinH02=0x7f08003d;
        public static final int spinH03=0x7f080040;
        public static final int spinH04=0x7f080043;
        public static final int spinH05=0x7f080046;
        public static final int spinH06=0x7f080049;
        public static final int spinH07=0x7f08004c;
        public static final int spinH08=0x7f08004f;
        public static final int spinH09=0x7f080052;
        public static final int spinH10=0x7f080055;
        public static final int spinH11=0x7f080058;
        public static final int spinH12=0x7f08005b;
        public static final int spinU01=0x7f08003b;
        public static final int spinU02=0x7f08003e;
        public static final int spinU03=0x7f080041;
        public static final int spinU04=0x7f080044;
        public static final int spinU05=0x7f080047;
        public static final int spinU06=0x7f08004a;
        public static final int spinU07=0x7f08004d;
        public static final int spinU08=0x7f080050;
        public static final int spinU09=0x7f080053;
        public static final int spinU10=0x7f080056;
        public static final int spinU11=0x7f080059;
        public static final int spinU12=0x7f08005c;
        public static final int spinVersion=0x7f080037;
        public static final int temperature=0x7f080062;
        public static final int tvITempC=0x7f080063;
        public static final int tvITempF=0x7f080064;
        public static final int tvL01=0x7f080003;
        public static final int tvL02=0x7f080007;
        public static final int tvL03=0x7f08000b;
        public static final int tvL04=0x7f08000f;
        public static final int tvL05=0x7f080013;
        public static final int tvL06=0x7f080017;
        public static final int tvL07=0x7f08001b;
        public static final int tvL08=0x7f08001f;
        public static final int tvL09=0x7f080023;
        public static final int tvL10=0x7f080027;
        public static final int tvL11=0x7f08002b;
        public static final int tvL12=0x7f08002f;
        public static final int tvRefershState=0x7f080073;
        public static final int tvW1Humid=0x7f080068;
        public static final int tvW1Name=0x7f080066;
        public static final int tvW1State=0x7f080069;
        public static final int tvW1Temp=0x7f080067;
        public static final int tvW2Humid=0x7f08006c;
        public static final int tvW2Name=0x7f08006a;
        public static final int tvW2State=0x7f08006d;
        public static final int tvW2Temp=0x7f08006b;
        public static final int tvW3Humid=0x7f080070;
        public static final int tvW3Name=0x7f08006e;
        public static final int tvW3State=0x7f080071;
        public static final int tvW3Temp=0x7f08006f;
        public static final int tvWireless=0x7f080065;
        public static final int txtDev01=0x7f080002;
        public static final int txtDev02=0x7f080006;
        public static final int txtDev03=0x7f08000a;
        public static final int txtDev04=0x7f08000e;
        public static final int txtDev05=0x7f080012;
        public static final int txtDev06=0x7f080016;
        public static final int txtDev07=0x7f08001a;
        public static final int txtDev08=0x7f08001e;
        public static final int txtDev09=0x7f080022;
        public static final int txtDev10=0x7f080026;
        public static final int txtDev11=0x7f08002a;
        public static final int txtDev12=0x7f08002e;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_settings=0x7f030001;
        public static final int activity_temperature=0x7f030002;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class string {
        public static final int Test=0x7f040005;
        public static final int app_name=0x7f040000;
        public static final int hello_world=0x7f040001;
        public static final int menu_settings=0x7f040004;
        public static final int menu_temperature=0x7f040003;
        public static final int menu_x10=0x7f040002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
