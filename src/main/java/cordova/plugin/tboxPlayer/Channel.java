/*
 * Holds one channel's data in public fields filled by the constructors. The Epg is attached
 * afterwards through addEpg and stays null until then.
 */
package cordova.plugin.tboxPlayer;

class Channel {

        public int id;
        public String logo;
        public String name;
        public int number;
        public String hls;
        public String guide;
        public String poster;
        public boolean aonly;
        public int rating;

        public Epg epg;

        /**
         * Leaves logo null, since only the nine-argument constructor below sets it; otherwise both
         * constructors assign the same fields.
         */
        public Channel(int id, int number, String name, String hls, String guide, String poster, boolean aonly, int rating) {
            this.id =  id;
            this.name =  name;
            this.number = number;
            this.hls = hls;
            this.guide = guide;
            this.poster = poster;
            this.aonly = aonly;
            this.rating = rating;
        }

        public Channel(int id, int number, String name, String hls, String guide, String poster, boolean aonly, int rating, String logo) {
            this.id =  id;
            this.name =  name;
            this.number = number;
            this.hls = hls;
            this.guide = guide;
            this.poster = poster;
            this.aonly = aonly;
            this.rating = rating;
            this.logo = logo;
        }

        public void addEpg (Epg epg){
            this.epg = epg;
        }
    }
