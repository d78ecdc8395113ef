/*
 * Builds and redraws a side menu as a vertical LinearLayout with two sections: a channel list
 * paged ten at a time and a two-entry settings list, with the section chosen from the header.
 * Navigation methods only change indexes. updateMenuPage recomputes the visible item range for the
 * current section and page, and showChannelsMenu then appends the header, the rows and a footer to
 * menuView and makes it visible. The selection may sit one step outside the item range, which
 * marks the header row as selected. Cell widths come from the screen density, and logos come from
 * the channels' shared cache.
 */
package cordova.plugin.tboxPlayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.net.belnono.tv.stb1.R;

import java.util.ArrayList;
import java.util.List;

class Menu extends Activity {

    private final String PRIMARY_COLOR = "#202529";
    private final String SECONDARY_COLOR = "#9fbfdf";
    private final String PRIMARY_COLOR_TOP = "#000000";
    private final String SECONDARY_COLOR_TOP = "#ffffff";
    
    /**
     * Values of currentTop: 0 for the channel list and CONFIGURATION_MENU (1) for settings;
     * initMenu also uses them as the wrap bounds firstTop and lastTop.
     */
    private final int CHANNEL_MENU = 0;

    LinearLayout menuView;

    Channels channels;
    
    List<Object> tabs = new ArrayList<>();
    public static final String TAG = "ExoPlayerPlugin";
    Context context;

    private final int CONFIGURATION_MENU = 1;

    private final int QTY_CONFIGURATION_ITENS = 2;
    /**
     * Fixed two entries; createConfigurationItemList recognizes the entry numbered 1 and appends
     * the quality text to it.
     */
    Configuration[] configurationItens;
    
    /**
     * Index of the active section, cycled between firstTop and lastTop by nextTop and previousTop.
     */
    int currentTop;
    int firstTop;
    int lastTop;

    /**
     * Inclusive range of channel indexes, or settings positions, drawn on the current page;
     * selectedItem may go one past either end, which means the header is selected.
     */
    int firstItem;
    int lastItem;
    int selectedItem;

    /**
     * Pages count from 1, and page p holds channel indexes (p-1)*10 through p*10-1.
     */
    int firstMenuPage;
    int currentMenuPage;
    int lastMenuPage;

    /**
     * Pixel widths chosen by initWidths from the screen density and used for the menu, header and
     * footer cells.
     */
    int widthTotal;
    int widthMain;
    int widthArrow;
    int widthBottomArrow;
    int widthBottomVersion;
    /**
     * Set to a freshly generated view id each time the settings list is drawn, and given to the
     * quality entry.
     */
    int qualityId;
    
    /**
     * initWidths must run before initMenu, because the menu's layout params are built from
     * widthTotal.
     */
    Menu(Channels channels, Context context) {
        this.context = context;
        this.channels = channels;
        initWidths();
        initMenu();
        
    }

    public void initMenu(){
        menuView = new LinearLayout(context);
        // Starts hidden; show() makes it visible once showChannelsMenu has added content.
        menuView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(widthTotal, RelativeLayout.LayoutParams.MATCH_PARENT); 
        menuView.setLayoutParams(menuLayoutParams);
        menuView.setHorizontalGravity(Gravity.LEFT);
        menuView.setVerticalGravity(Gravity.CENTER);
        menuView.setOrientation(LinearLayout.VERTICAL);
        menuView.setAlpha(0.8f);

        firstTop = 0;
        lastTop = CONFIGURATION_MENU;
        configurationItens = new Configuration[QTY_CONFIGURATION_ITENS];
        configurationItens[0] = new Configuration(1, "Qualidade",false, true);
        configurationItens[1] = new Configuration(2, "Logout",false, true);

        initChannels();
    }

    public void initChannels(){
        // Ceiling of the channel count over 10: 25 channels give 25/10 = 2, plus 1 for the
        // remainder 5, so 3 pages; with no channels there are 0 pages.
        lastMenuPage = ((channels.getLastChannel() + 1) / 10);
        if(((channels.getLastChannel() + 1) % 10) > 0){
            lastMenuPage++;
        }
        firstMenuPage = 1;
        // Opens on the page holding the current channel, so index 23 lands on page 3.
        currentMenuPage = channels.currentChannel / 10 + 1;
        // firstItem and lastItem are not set here; they keep their previous values (0 at first)
        // until updateMenuPage runs.
        selectedItem = channels.currentChannel;
    }

    /**
     * Same values as the CONFIGURATION_MENU branch of updateMenuPage: one page, positions 0 and 1,
     * and the first one selected.
     */
    public void initConfigurations(){
        currentMenuPage = 1;
        firstMenuPage = 1;
        firstItem = 0;
        lastItem = 1;
        selectedItem = 0;
    }
    
    public LinearLayout getMenuView(){
        return menuView;
    }
    /**
     * DENSITY_HIGH and DENSITY_TV share one set of widths; any unlisted density falls to the
     * default, which differs from the medium set only in widthMain.
     */
    private  void initWidths(){

        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
  
          switch (densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
              widthTotal = 950;
              widthMain = 500;
              widthArrow = 225;
              widthBottomArrow = 400;
              widthBottomVersion = 550;
              break;
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_TV:
              widthTotal = 750;
              widthMain = 400;
              widthArrow = 125;
              widthBottomArrow = 300;
              widthBottomVersion = 450;
              break;
          case DisplayMetrics.DENSITY_MEDIUM:
              widthTotal = 500; 
              widthMain = 300;
              widthArrow = 100;
              widthBottomArrow = 150;
              widthBottomVersion = 350;
              break;
            default:
              widthTotal = 500;
              widthArrow = 100;
              widthMain = 400;
              widthBottomArrow = 150;
              widthBottomVersion = 350;
              break;
          }
    }


    /**
     * Builds one fixed-width cell for a TableRow at text size 30; colors are hex strings for
     * Color.parseColor, which throws on a malformed value.
     */
    private TextView createItem(int gravity, String text, int width, String background, String textColor){
        TextView item = new TextView(context);
        item.setTextColor(Color.parseColor(textColor));
        item.setBackgroundColor(Color.parseColor(background));
        item.setTextSize(30);
        item.setText(text);
        item.setPadding(25, 5, 25, 5);
        TableRow.LayoutParams layerArrowParams = new TableRow.LayoutParams(width, TableRow.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(layerArrowParams);
        item.setGravity(gravity);

        return item;
    }

    /**
     * Same cell as the five-argument version, with the text size then overridden.
     */
    private TextView createItem(int gravity, String text, int width, String background, String textColor, int textSize){

        TextView item = createItem( gravity,  text,  width,  background,  textColor);
        item.setTextSize(textSize);

        return item;
       
    }

    private void setTrParams(TableRow tr, String background){
        tr.setBackgroundColor(Color.parseColor(background));
        tr.setPadding(25, 5, 25, 5);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tr.setLayoutParams(params);
        tr.setGravity(Gravity.CENTER);
    }

    /**
     * Header row of three cells, widthArrow + widthMain + widthArrow wide, all in one background,
     * added directly to menuView.
     */
    public void addTop(String menu, String backgroundMain, String textColor) {

         TextView arrowLeftRow = createItem(Gravity.LEFT, "◀", widthArrow, backgroundMain, textColor);
         TextView tv = createItem(Gravity.CENTER, menu, widthMain, backgroundMain, textColor);
         TextView arrowRightRow = createItem(Gravity.RIGHT, "▶", widthArrow, backgroundMain, textColor);
         
        TableRow tr = new TableRow(context);
        setTrParams(tr, backgroundMain);

        tr.addView(arrowLeftRow);
        tr.addView(tv);
        tr.addView(arrowRightRow);
        menuView.addView(tr);
    
      }
    
      /**
       * Returns the styled view without adding it to menuView; the caller places it.
       */
      public TextView addMiddleItem(String nomeCanal, String backgroundColor, String color) {
    
        TextView tv = new TextView(context);
        tv.setTextColor(Color.parseColor(color));
        tv.setBackgroundColor(Color.parseColor(backgroundColor));
        tv.setTextSize(25);
        tv.setText(nomeCanal);
        tv.setPadding(25, 5, 25, 5);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthTotal, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
    
        return tv;
    
      }
    

      /**
       * Inflates one channel row from the menu_left layout without attaching it to menuView, then
       * fills in the cached logo and a "number. name" label. If the logo has not been downloaded
       * yet, the bitmap passed to the ImageView is null.
       */
      private View createTileMenuWithImage (Context context, Channel channel, Channels channels, String background, String textColor) {

               Bitmap bmLogoChannel = channels.getCacheMapLogo().get(channel.id);
       
                LayoutInflater inflater = (LayoutInflater) context
                       .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View replacementView = inflater.inflate(R.layout.menu_left, menuView, false );

                replacementView.setBackgroundColor(Color.parseColor(background));
        
                ImageView imgvLogo = (ImageView) replacementView.findViewById(R.id.imgvLogo);
                imgvLogo.setImageBitmap(bmLogoChannel);
        
                TextView tvChannel = (TextView) replacementView.findViewById(R.id.tv_channel);
                
                if(background != null && textColor != null){
                   tvChannel.setTextColor(Color.parseColor(textColor));
                }
                tvChannel.setText(channel.number + ". " + channel.name);
       
                return replacementView;
    
       
        }
    
    
      public void addMiddle() {
    
        for (Channel channel : channels.getChannels()) {
    
        }
    
      }
    
      /**
       * Footer row with the version text and the page counter side by side; it is returned for the
       * caller to add.
       */
      public TableRow addBottomMenu(String version, String pages) {
        TextView tvVersion = createItem(Gravity.CENTER, version, widthBottomVersion, PRIMARY_COLOR_TOP, SECONDARY_COLOR_TOP, 25);

        TextView updPages = createItem(Gravity.CENTER,pages,widthBottomArrow, PRIMARY_COLOR_TOP, SECONDARY_COLOR_TOP, 25);
    
        TableRow trBottom = new TableRow(context);
        trBottom.setBackgroundColor(Color.parseColor(PRIMARY_COLOR));
    
        trBottom.addView(tvVersion);
        trBottom.addView(updPages);
    
        return trBottom;
      }

      /**
       * Draws rows firstItem through lastItem inclusive; the selected row swaps the two colors to
       * a light background with dark text. When the header is selected, selectedItem lies outside
       * this range and no row is highlighted.
       */
      public void createMenuChannelList(){
        
        for (int index = firstItem; index <= lastItem; index++) {
            String selectedColor;
            String unselectedColor;

            Channel channel = channels.getChannel(index);
                if(index == selectedItem){
                    selectedColor = SECONDARY_COLOR;
                    unselectedColor = PRIMARY_COLOR;
                } else {
                    selectedColor = PRIMARY_COLOR;
                    unselectedColor = SECONDARY_COLOR;
                }
                View tileMenu  = createTileMenuWithImage(context,channel, channels, selectedColor, unselectedColor);
                menuView.addView(tileMenu);
        }

      }

      /**
       * position counts entries from 0 so it can be compared with selectedItem. Entry number 1
       * also shows ": " plus urlQuality and receives the id stored in qualityId.
       */
      public void createConfigurationItemList(String urlQuality){
        int position = 0;
        for (Configuration conf: configurationItens) {

            TextView item = new TextView(context);

            if(position == selectedItem){
                item.setTextColor(Color.parseColor(PRIMARY_COLOR));
                item.setBackgroundColor(Color.parseColor(SECONDARY_COLOR));
            } else{
                item.setTextColor(Color.parseColor(SECONDARY_COLOR));
                item.setBackgroundColor(Color.parseColor(PRIMARY_COLOR));
            }
    
            item.setTextSize(25);
            if(conf.number == 1){
                item.setText(conf.name + ": " + urlQuality);
               qualityId = View.generateViewId();
              item.setId(qualityId);
               
            }else{
                item.setText(conf.name); 
            }
            
            item.setPadding(25, 5, 25, 5);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthTotal, RelativeLayout.LayoutParams.WRAP_CONTENT);
            item.setLayoutParams(params);
            menuView.addView(item);
            position++;

        }


      }
    
      /**
       * Centered version line used as the settings footer.
       */
      public TextView createBottomConfiguration(String version) {
        TextView tvBottom = new TextView(context);
        tvBottom.setTextColor(Color.parseColor(SECONDARY_COLOR_TOP));
        tvBottom.setBackgroundColor(Color.parseColor(PRIMARY_COLOR_TOP));
        tvBottom.setTextSize(25);
        tvBottom.setText(version);
        tvBottom.setPadding(25, 5, 25, 5);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthTotal, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvBottom.setLayoutParams(params);
        tvBottom.setGravity(Gravity.CENTER);
    
        return tvBottom;
      }

      /**
       * With two sections this cycles 0 → 1 → 0.
       */
      public void nextTop() {
          currentTop++;

          if (currentTop > lastTop) {
              currentTop = firstTop;
          }

      }

    public void previousTop() {
          currentTop--;

          if (currentTop < firstTop) {
              currentTop = lastTop;
          }

    }
    
    public int getCurrentTop(){
        return this.currentTop;
    }

    /**
     * The range extends one step past firstItem to the header position before wrapping. With items
     * 0..9 the selection goes 0 → -1 (header) → 9.
     */
    public void previousItem() {
        
        selectedItem --;

        if (selectedItem < firstItem -1) {
            selectedItem = lastItem;
        }

    }

    /**
     * Mirror of previousItem: with items 0..9 the selection goes 9 → 10 (header) → 0.
     */
    public void nextItem() {
        
        selectedItem ++;

        if (selectedItem > lastItem +1) {
            selectedItem = firstItem;
        }

    }

    /**
     * Pages wrap between firstMenuPage and lastMenuPage, so going back from page 1 of 3 lands on
     * page 3.
     */
    public void previousPage() {
        
        currentMenuPage --;

        if (currentMenuPage < firstMenuPage) {
            currentMenuPage = lastMenuPage;
        }

    }

    public void nextPage() {
        
        currentMenuPage ++;

        if (currentMenuPage > lastMenuPage) {
            currentMenuPage = firstMenuPage;
        }

    }

    public int getCurrentItem(){
        return selectedItem;
    }

    /**
     * True when selectedItem sits just outside the item range on either side, which is how the
     * header counts as selected.
     */
    public boolean topSelected(){
        
        return ((firstItem -1 == selectedItem)  ||  ( selectedItem == lastItem +1 ));
        
    }

    public void updateMenuPage(boolean up) {
        
        // While the header of the channel section is selected, the page count is rebuilt from the
        // channel count and the page jumps back to the one holding currentChannel. The lastItem
        // set here is only used for that count and is reassigned below.
        if(topSelected() && currentTop == CHANNEL_MENU){
            lastItem = channels.getLastChannel();
            lastMenuPage = (lastItem + 1) / 10;
            if (((lastItem + 1) % 10) > 0) {
                lastMenuPage++;
            }
            firstMenuPage = 1;
            currentMenuPage = channels.currentChannel / 10 + 1;
        }

        switch (currentTop) {
            case CHANNEL_MENU: {
                // With 25 channels, page 3 of 3 gives firstItem 20 and lastItem 24 (the last
                // channel), and page 2 gives 10 and 19.
                firstItem = (currentMenuPage - 1) * 10;
                if (currentMenuPage == lastMenuPage) {
                    lastItem = channels.getLastChannel();
                } else {
                    lastItem = currentMenuPage * 10 - 1;
                }
                // up moves the selection to the first row of the page; otherwise selectedItem is
                // kept unchanged.
                if(up){
                    selectedItem =  firstItem;
                }
                break;
            }
            // Settings always fit on one page of positions 0 and 1, and the selection is reset to
            // the first entry.
            case CONFIGURATION_MENU: {
                currentMenuPage = 1;
                firstMenuPage = 1;
                firstItem = 0;
                lastItem = 1;
                selectedItem = 0;
                break;
            }
        }

    }

    /**
     * The header is drawn in inverted colors while it is selected; an unexpected currentTop value
     * gets a fallback title.
     */
    private void createTopMenu(){
        String topText;
        int qtyChannels = channels.getChannels().size() ;
        switch (currentTop) {
            case CHANNEL_MENU:
                topText = "(" + qtyChannels + ") Canais";
                break;
             case CONFIGURATION_MENU:
                topText = "Configurações";
                break;
            default:
                topText = "Problema";
        }

        if (topSelected()) {
            addTop(topText, SECONDARY_COLOR, PRIMARY_COLOR_TOP);
        } else {
            addTop(topText, PRIMARY_COLOR_TOP, SECONDARY_COLOR);
        }

    
    }
  
    /**
     * The rows drawn are whatever firstItem..lastItem currently hold, which updateMenuPage sets.
     * The channel footer shows "current/last" pages, while the settings footer shows only the
     * version.
     */
    public void showChannelsMenu(String version, String urlQuality) {
        
        createTopMenu();
        switch (getCurrentTop()) {
            case CHANNEL_MENU: {
                createMenuChannelList();
                TableRow bottom = addBottomMenu(version, "◀ " + currentMenuPage + "/" + lastMenuPage + " ▶");
                menuView.addView(bottom);
                break;
            }
            case CONFIGURATION_MENU: {
                
                createConfigurationItemList(urlQuality);
                
                menuView.addView(createBottomConfiguration(version));
                break;
            }
        }

        show();

    }

    /**
     * INVISIBLE keeps the menu's space in the layout, unlike the GONE set in initMenu.
     */
    public void hide(){
        menuView.setVisibility(View.INVISIBLE); 
    
    }

    public void show(){
        menuView.setVisibility(View.VISIBLE); 
    
    }

}
