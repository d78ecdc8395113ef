/*
 * Plain record of a numbered, named entry with two flags, subitem and click, all filled by the
 * package-private constructor.
 */
package cordova.plugin.tboxPlayer;

class Configuration {
        
        public int number;
        public String name;
        public boolean subitem;
        public boolean click;
    
        Configuration(int number, String name, boolean subitem, boolean click) {
           this.number = number;
           this.name = name;
           this.subitem = subitem;
           this.click = click;
        }
    
    }
