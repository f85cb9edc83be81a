package com.obdelio.genopets;

public final class R {
  private R() { }

  public static final class color {
    public static final int black = 2131099695;

    public static final int purple_200 = 2131099770;

    public static final int purple_500 = 2131099771;

    public static final int purple_700 = 2131099772;

    public static final int teal_200 = 2131099785;

    public static final int teal_700 = 2131099786;

    public static final int white = 2131099846;

    private color() { }
  }

  public static final class drawable {
    public static final int ic_arrow = 2131230975;

    public static final int ic_arrow_bottom = 2131230976;

    public static final int ic_arrow_down = 2131230977;

    public static final int ic_arrow_round = 2131230978;

    public static final int ic_arrow_up = 2131230979;

    public static final int ic_arrows_swap = 2131230980;

    public static final int ic_close = 2131230981;

    public static final int ic_energy = 2131230982;

    public static final int ic_floor = 2131230983;

    public static final int ic_gene = 2131230984;

    public static final int ic_gene_icon = 2131230985;

    public static final int ic_info_outline = 2131230986;

    public static final int ic_ki = 2131230987;

    public static final int ic_launcher_background = 2131230988;

    public static final int ic_launcher_foreground = 2131230989;

    public static final int ic_level_up = 2131230990;

    public static final int ic_market = 2131230991;

    public static final int ic_premium = 2131230993;

    public static final int ic_sale = 2131230994;

    public static final int ic_select = 2131230995;

    public static final int ic_settings = 2131230996;

    public static final int ic_solana = 2131230997;

    public static final int ic_solana_icon = 2131230998;

    public static final int ic_star = 2131230999;

    public static final int ic_support = 2131231000;

    public static final int ic_swap = 2131231001;

    public static final int people = 2131231017;

    private drawable() { }
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131689472;

    public static final int ic_launcher_foreground = 2131689473;

    public static final int ic_launcher_round = 2131689474;

    private mipmap() { }
  }

  public static final class raw {
    public static final int bird = 2131820544;

    private raw() { }
  }

  public static final class string {
    public static final int Cancel = 2131886080;

    public static final int CurrentLevel = 2131886081;

    public static final int Done = 2131886082;

    public static final int Energy = 2131886083;

    public static final int EnergyConversion = 2131886084;

    public static final int EstimatePrice = 2131886085;

    public static final int FutureLevel = 2131886086;

    public static final int GENE = 2131886087;

    public static final int Genopets = 2131886088;

    public static final int High = 2131886089;

    public static final int KiToken = 2131886090;

    public static final int Level = 2131886091;

    public static final int LevelProgressCalculator = 2131886092;

    public static final int LevelUp = 2131886093;

    public static final int Low = 2131886094;

    public static final int MagicEden = 2131886095;

    public static final int Market = 2131886096;

    public static final int NFTFloorPrice = 2131886097;

    public static final int OneTimePurchase = 2131886098;

    public static final int Open = 2131886099;

    public static final int Pay = 2131886100;

    public static final int PremiumBenefits = 2131886101;

    public static final int PremiumSupport = 2131886102;

    public static final int PremiumVersion = 2131886103;

    public static final int PrivacyPolicy = 2131886104;

    public static final int PurchaseInfo = 2131886105;

    public static final int RateApp = 2131886106;

    public static final int Receive = 2131886107;

    public static final int SOL = 2131886108;

    public static final int SavePercent = 2131886109;

    public static final int SelectCoin = 2131886110;

    public static final int Settings = 2131886111;

    public static final int Solana = 2131886112;

    public static final int SubsDesc = 2131886113;

    public static final int SubsDescNext = 2131886114;

    public static final int SwapCalculator = 2131886115;

    public static final int TermOfUse = 2131886116;

    public static final int Total = 2131886117;

    public static final int Vol = 2131886118;

    public static final int YearSubscription = 2131886119;

    public static final int app_name = 2131886149;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886154;

    public static final int default_web_client_id = 2131886175;

    public static final int firebase_database_url = 2131886230;

    public static final int gcm_defaultSenderId = 2131886231;

    public static final int google_api_key = 2131886232;

    public static final int google_app_id = 2131886233;

    public static final int google_crash_reporting_api_key = 2131886234;

    public static final int google_storage_bucket = 2131886235;

    public static final int project_id = 2131886251;

    private string() { }
  }

  public static final class style {
    public static final int Theme_Genopets = 2131951940;

    public static final int Theme_Genopets_NumberPicker = 2131951941;

    private style() { }
  }

  public static final class xml {
    public static final int backup_rules = 2132082688;

    public static final int data_extraction_rules = 2132082689;

    public static final int network_security_config = 2132082690;

    private xml() { }
  }
}
