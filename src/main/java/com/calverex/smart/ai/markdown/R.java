package com.calverex.smart.ai.markdown;

public final class R {

    public static final class color {
        public static int markdown_text_color = com.calverex.sample.R.color.markdown_text_color;

        public static int colorRes1 = 2131099715;

        public static int colorRes2 = 2131099731;

        public static int colorRes3 = 2131099732;

        public static int colorRes4 = 2131099733;

        public static int colorRes5 = 2131099734;

        public static int colorRes6 = 2131099735;

        public static int colorRes7 = 2131099736;

        public static int colorRes8 = 2131099739;

        public static int colorRes9 = 2131099740;

        public static int colorRes10 = 2131099741;

        public static int colorRes11 = 2131099742;

        public static int colorRes12 = 2131099743;

        public static int colorRes13 = 2131099744;

        public static int colorRes14 = 2131099749;
        public static int b = com.calverex.sample.R.color.ai_markdown__b;
        public static int c = com.calverex.sample.R.color.ai_markdown__c;
        public static int d = com.calverex.sample.R.color.ai_markdown__d;
        public static int e = com.calverex.sample.R.color.ai_markdown__e;
        public static int f = com.calverex.sample.R.color.ai_markdown__f;
        public static int g = com.calverex.sample.R.color.ai_markdown__g;
        public static int h = com.calverex.sample.R.color.ai_markdown__h;
        public static int i = com.calverex.sample.R.color.ai_markdown__i;
        public static int j = com.calverex.sample.R.color.ai_markdown__j;
        public static int k = com.calverex.sample.R.color.ai_markdown__k;
        public static int l = com.calverex.sample.R.color.ai_markdown__l;
        public static int m = com.calverex.sample.R.color.ai_markdown__m;
    }

    public static final class drawable {
        public static int ic_thinking_unfold = com.calverex.sample.R.drawable.ic_thinking_unfold;
        public static int ic_thinking_fold = com.calverex.sample.R.drawable.ic_thinking_fold;
        public static int ic_link_default = com.calverex.sample.R.drawable.ic_link_default;

        public static int drawableRes1 = 2131231028;

        public static int drawableRes2 = 2131232101;

        public static int drawableRes3 = 2131232435;

        public static int drawableRes4 = 2131233926;

        public static int drawableRes5 = 2131233928;
        public static int ai_markdown_code_wrap_enabled = com.calverex.sample.R.drawable.ai_markdown_code_wrap_enabled;
        public static int ai_markdown_code_wrap_disabled = com.calverex.sample.R.drawable.ai_markdown_code_wrap_disabled;
    }

    public static final class id {
        public static int markdown_text = com.calverex.sample.R.id.markdown_text;
        public static int markdown_image = com.calverex.sample.R.id.markdown_image;
        public static int markdown_table_layout = com.calverex.sample.R.id.markdown_table_layout;
        public static int think_block_container = com.calverex.sample.R.id.think_block_container;
        public static int tv_think_block = com.calverex.sample.R.id.tv_think_block;
        public static int think_block_top_fade = com.calverex.sample.R.id.think_block_top_fade;
        public static int think_block_bottom_fade = com.calverex.sample.R.id.think_block_bottom_fade;
        public static int vibe_step_container = com.calverex.sample.R.id.vibe_step_container;
        public static int vibe_step_text = com.calverex.sample.R.id.vibe_step_text;
        public static int vibe_step_loading = com.calverex.sample.R.id.vibe_step_loading;
        public static int vibe_step_complete = com.calverex.sample.R.id.vibe_step_complete;
        public static int vibe_thinking_unfold = com.calverex.sample.R.id.vibe_thinking_unfold;
        public static int thinking_recycler_view = com.calverex.sample.R.id.thinking_recycler_view;
        public static int tag_thinking_content = com.calverex.sample.R.id.tag_thinking_content;
        public static int tag_unfold_click_bound = com.calverex.sample.R.id.tag_unfold_click_bound;
        public static int tag_spinner_animator = com.calverex.sample.R.id.tag_spinner_animator;
        public static int z = com.calverex.sample.R.id.ai_markdown__z;
        public static int codeView = com.calverex.sample.R.id.codeView;
        public static int imgCopy = com.calverex.sample.R.id.imgCopy;
        public static int tvCodeInfo = com.calverex.sample.R.id.tvCodeInfo;
        public static int imgShow = com.calverex.sample.R.id.imgShow;
        public static int custom_region_container = com.calverex.sample.R.id.custom_region_container;
        public static int tag_region_capability = com.calverex.sample.R.id.tag_region_capability;
        public static int tag_region_view = com.calverex.sample.R.id.tag_region_view;
        public static int tv_unsupported_tip = com.calverex.sample.R.id.tv_unsupported_tip;
        public static int thinking_markdown_view = com.calverex.sample.R.id.thinking_markdown_view;
        public static int title_container = com.calverex.sample.R.id.title_container;
        public static int tv_title = com.calverex.sample.R.id.tv_title;
        public static int iv_title_icon = com.calverex.sample.R.id.iv_title_icon;
        public static int card_container = com.calverex.sample.R.id.card_container;
        public static int tv_card_title = com.calverex.sample.R.id.tv_card_title;
        public static int tv_card_description = com.calverex.sample.R.id.tv_card_description;
        public static int iv_card_icon = com.calverex.sample.R.id.iv_card_icon;

        public static int toolbar = 2131362068;

        public static int code_preview = 2131362985;

        public static int idRes3 = 2131363084;

        public static int idRes4 = 2131364021;

        public static int idRes5 = 2131364034;

        public static int idRes6 = 2131364038;

        public static int idRes7 = 2131364227;

        public static int idRes8 = 2131364228;

        public static int image_view_second = 2131364264;

        public static int image_view_first = 2131364331;

        public static int idRes11 = 2131365042;

        public static int idRes12 = 2131365043;

        public static int content_layout = 2131365289;

        public static int idRes14 = 2131365514;

        public static int idRes15 = 2131365515;

        public static int idRes16 = 2131365516;

        public static int idRes17 = 2131365517;

        public static int idRes18 = 2131365518;

        public static int idRes19 = 2131365523;

        public static int idRes20 = 2131366646;

        public static int idRes21 = 2131367242;

        public static int idRes22 = 2131367292;

        public static int idRes23 = 2131367370;

        public static int idRes24 = 2131367371;

        public static int idRes25 = 2131367372;

        public static int title_view = 2131367429;

        public static int idRes27 = 2131367490;

        public static int idRes28 = 2131367499;

        public static int idRes29 = 2131367563;

        public static int idRes30 = 2131367564;

        public static int idRes31 = 2131367565;

        public static int idRes32 = 2131367646;

        public static int idRes33 = 2131367647;

        public static int idRes34 = 2131367648;

        public static int idRes35 = 2131367649;

        public static int idRes36 = 2131367651;

        public static int idRes37 = 2131367652;

        public static int idRes38 = 2131368722;
    }

    public static final class layout {
        public static int markdown_text_item = com.calverex.sample.R.layout.markdown_text_item;
        public static int markdown_image_item = com.calverex.sample.R.layout.markdown_image_item;
        public static int markdown_table = com.calverex.sample.R.layout.markdown_table;
        public static int markdown_table_cell = com.calverex.sample.R.layout.markdown_table_cell;
        public static int item_think_block = com.calverex.sample.R.layout.item_think_block;
        public static int layout_region_vibe = com.calverex.sample.R.layout.layout_region_vibe;
        public static int c = com.calverex.sample.R.layout.ai_markdown__c;
        public static int adapter_code = com.calverex.sample.R.layout.adapter_code;
        public static int item_custom_region = com.calverex.sample.R.layout.item_custom_region;
        public static int layout_unsupported_region = com.calverex.sample.R.layout.layout_unsupported_region;
        public static int layout_thinking_region = com.calverex.sample.R.layout.layout_thinking_region;
        public static int layout_special_link_region = com.calverex.sample.R.layout.layout_special_link_region;

        public static int ai_markdown_adapter_code = 2131558717;

        public static int ai_markdown_adapter_node = 2131558718;

        public static int ai_markdown_adapter_node_custom_region = 2131558719;

        public static int ai_markdown_adapter_node_custom_region_unsupported = 2131558720;

        public static int ai_markdown_adapter_node_image = 2131558721;

        public static int ai_markdown_adapter_node_special_link = 2131558722;

        public static int ai_markdown_adapter_node_table_block = 2131558723;

        public static int ai_markdown_adapter_node_think_block = 2131558724;

        public static int ai_markdown_adapter_node_thinking_region = 2131558725;

        public static int ai_markdown_adapter_node_vibe_region = 2131558726;

        public static int ai_markdown_fenced_activity = 2131558727;

        public static int ai_markdown_view_table_entry_cell = 2131558728;
    }

    public static final class string {
        public static int code_copied = com.calverex.sample.R.string.code_copied;
        public static int unsupported_region_tip = com.calverex.sample.R.string.unsupported_region_tip;

        public static int stringRes1 = 2131952346;

        public static int stringRes2 = 2131955466;

        public static int stringRes3 = 2131956465;

        public static int stringRes4 = 2131959137;

        public static int stringRes5 = 2131961024;
    }

    public static final class style {
    }
}
