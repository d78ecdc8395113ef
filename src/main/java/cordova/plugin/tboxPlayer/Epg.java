/*
 * Pairs a channel id with its program list and a cursor, currentProgram, that starts at 0.
 * nextProgram and prevProgram move it one step but stop at the list's ends.
 */
package cordova.plugin.tboxPlayer;

import java.util.List;

class Epg {
        public int channelId;
        public List<Program> programs;
        public int currentProgram;
    
        public Epg(int channelId, List<Program> programs ) {
            this.channelId = channelId;
            this.programs = programs;
            this.currentProgram = 0;
        }
    
        /**
         * Takes the index without any bounds check, unlike nextProgram and prevProgram.
         */
        public void setCurrentProgram(int index) {
           this.currentProgram = index;
        }
        
        public void nextProgram(){
            if(currentProgram < (programs.size() -1)){
                currentProgram++;
            }
        }
    
        public void prevProgram(){
            if(currentProgram > 0){
                currentProgram--;
            }
        }
    
    }
