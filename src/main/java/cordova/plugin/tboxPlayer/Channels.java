/*
 * Holds a named list of channels, a current-position index that wraps at both ends when stepping
 * forward or back, and a logo cache filled on a background thread. nextChannel and previousChannel
 * move currentChannel and return the channel found there. cacheLogoChannels downloads each
 * channel's logo, scales it to fit 200×100 and stores it by channel id, where the menu later reads
 * it through getCacheMapLogo.
 */
package cordova.plugin.tboxPlayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

class Channels {
        public static final String TAG = "ExoPlayerPlugin";
        /**
         * A position in the channels list, not a channel id; callers may also set it directly.
         */
        public int currentChannel;
        CircularList<Channel> channels = new CircularList<Channel>();
        private String name; 
        /**
         * Keyed by Channel.id; a channel whose logo could not be loaded or decoded has no entry,
         * so a lookup for it returns null.
         */
        private HashMap<Integer, Bitmap> cacheMapLogo = new HashMap<Integer, Bitmap>();
    
        Channels(String name) {
            this.name = name;
        }

        public HashMap<Integer, Bitmap> getCacheMapLogo() {
            return cacheMapLogo;
        }
        
        public void addChannel(Channel channel){
            channels.add(channel);
        }

        public void removeChannel(Channel channel){
            channels.remove(channel);
        }
        
        public Channel getChannel(int index){
            return channels.get(index);
        }

        public void setCurrentChannel(int current){
            currentChannel = current;
        }
        
        public Channel getCurrentChannel(){
            return getChannel(currentChannel);
        }
        
        /**
         * Wraps past the last position back to 0: with 3 channels, index 2 becomes 0.
         */
        public Channel nextChannel(){
            
            currentChannel++;
            if(currentChannel > channels.size()-1){
                currentChannel = 0;
            }
    
            return getChannel(currentChannel);
        }
    
        /**
         * Wraps below 0 to the last position: with 3 channels, index 0 becomes 2.
         */
        public Channel previousChannel(){
            
            currentChannel--;
            if(currentChannel < 0){
                currentChannel = channels.size()-1;
                
            }
            return getChannel(currentChannel);
        }
        
        /**
         * The last valid index, one less than the count; -1 when the list is empty.
         */
        public int getLastChannel(){
            return channels.size() -1;
        }
        
        public  CircularList<Channel> getChannels(){
            return channels;
        }

        public void cacheLogoChannels(){

            // All downloads run one after another on a single new thread, so this method returns
            // at once and the cache fills gradually while the menu may already be drawn.
            Thread thread = new Thread() {
                public void run() {
                   Bitmap bitmap;
                    if(channels.size() > 0){
                        for (Channel channel : channels) {
                            try {
                                URL imageUrl = new URL(channel.logo);
            
                                InputStream in = imageUrl.openStream();
                                bitmap = BitmapFactory.decodeStream(in);
            
                                // decodeStream gives null when the data is not a readable image;
                                // such a channel is skipped and gets no cache entry.
                                if(bitmap == null) {
                                    in.close();
                                    continue;
                                }
                                Bitmap scaledBitmap = Channels.this.resizeAspectRatio(bitmap, 200, 100);
            
                                cacheMapLogo.put(channel.id, scaledBitmap);
            
                                in.close();     
                            } catch (IOException ioException) {
                                ioException.printStackTrace();     
                                Log.d(TAG,ioException.getMessage() + "");
                            }
                        }
                    }
                }
             };

             thread.start();
        }
       
        /**
         * Scales by the smaller of the two ratios so the result fits inside newWidth×newHeight
         * without distortion: a 400×100 logo with 200×100 gives scale min(0.5, 1.0) = 0.5,
         * producing 200×50.
         */
        public Bitmap resizeAspectRatio(Bitmap bm, int newWidth, int newHeight) {
            
            final float width = bm.getWidth();
            final float height = bm.getHeight();
    
            final float scale = Math.min(newWidth / width, newHeight / height);
    
            final Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(bm, 0, 0, (int) width, (int) height, matrix, true);
    
        }
       
    
    }
