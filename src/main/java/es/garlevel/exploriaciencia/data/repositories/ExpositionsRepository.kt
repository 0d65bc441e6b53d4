/*
 * Holds a fixed, in-memory catalogue of expositions and a changeable view of it that a screen can
 * list or narrow by title. The constructor builds two read-only lists: the main catalogue, tied to
 * menu resource ids, and a separate list of two garden routes. getAllExpositions and
 * searchExpositions both replace currentExpositions and then report through a callback whether the
 * result has any entries. The callback runs synchronously, so callers can read currentExpositions
 * once it has run. One shared instance is reached through the companion, so currentExpositions and
 * current act as state that every caller of shared() sees and changes.
 */
package es.garlevel.exploriaciencia.data.repositories

import es.garlevel.exploriaciencia.R
import es.garlevel.exploriaciencia.data.models.Exposition
import java.util.Locale

/**
 * Takes no constructor arguments and reads no outside source. All data comes from literals in the
 * init block, so creating an instance only builds the in-memory lists.
 */
class ExpositionsRepository {

    /**
     * Main catalogue of ten entries, each tagged with an R.id menu item id as its first argument.
     * It is assigned once in init and never replaced. It is the only list that getAllExpositions
     * copies and searchExpositions filters.
     */
    val allExpositions: List<Exposition>
    /**
     * Two garden routes kept apart from allExpositions, so neither getAllExpositions nor
     * searchExpositions ever returns them. Their ids are 0 and 1, equal to their positions in this
     * list, unlike the R.id values used for the ids in allExpositions.
     */
    val gardenExpositions: List<Exposition>
    /**
     * Result of the last list or search call. It starts as an empty list, so reading it before
     * getAllExpositions or searchExpositions has run gives no entries. Each call swaps in a
     * freshly built list instead of editing the previous one, so a reference taken earlier keeps
     * its old contents.
     */
    var currentExpositions: List<Exposition> = ArrayList()
    /**
     * Nullable selection slot that starts as null. No method in this class reads or assigns it, so
     * its value depends entirely on callers. When the instance is reached through shared(), a
     * value set by one caller is visible to every other caller.
     */
    var current: Exposition? = null

    /**
     * Both read-only lists are assigned here rather than at their declarations. Kotlin requires
     * each val without an initializer to be assigned exactly once before construction finishes, so
     * dropping either assignment, or assigning one twice, stops compilation.
     */
    init {
        // Each entry passes, by position, the menu id, title, image address and two text blocks.
        // The first two entries then name their action, SLIDER_MATH and SLIDER_GARDEN. The other
        // eight pass a web address, BROWSER and one or two colour resources by position. Some
        // entries also set placeIllustration. getAllExpositions returns the entries in this order,
        // and search results keep the same relative order because filter preserves it.
        allExpositions = listOf(
            Exposition(
                R.id.menu_maths_walks,
                "RUTA MATEMÁTICA POR LA GRANADA MONUMENTAL",
                "https://media.alborada.example/files/2019/07/paseos-800x446.jpg",
                "Arte, matemáticas e historia en un apasionante recorrido por el centro cultural de la ciudad",
                "Con el Paseo Matemático por Granada pretendemos ofrecer una visión diferente de la ciudad integrando el conocimiento matemático, la historia, el arte y la tecnología GeoGebra.\n\n" +
                        "En un agradable paseo, usando como apoyo el paseo virtual, podrán acercarse a edificios y plazas emblemáticas con la mirada de la ciencia. Sin las matemáticas, estos monumentos no serían tan bellos ni tan especiales o, en algunos casos, ni tan siquiera hubieran podido ser construidos con las características que ahora tienen.\n\n" +
                        "Está compuesto por rutas, en la provincia de Granada, en que el visitante conocerá la historia de algunos de los monumentos más emblemáticos del centro histórico de la ciudad desde la perspectiva matemática. La Casa de los Tiros, El Instante Preciso, la Catedral y sus puertas, la Capilla Real y la Lonja del Comercio, el Bañuelo y el Puente del Cadí son los enclaves que se analizan en esta innovadora propuesta de turismo científico",
                action = Exposition.ExpositionAction.SLIDER_MATH,
                placeIllustration = true
            ),
            Exposition(
                R.id.menu_garden_elena,
                "EL JARDÍN DE ELENA",
                "https://media.alborada.example/files/2019/06/jardin-elena-portada-400x225.png",
                "El Jardín de Elena es un proyecto que combina arte y botánica donde el hilo conductor es un recorrido de ida y vuelta entre las obras pictóricas del museo",
                "Desde el Museo Carmen Thyssen han configurado un jardín divulgativo en el que encontraremos información científica e histórica y anécdotas sobre la flora representada en las obras de sus fondos y también las correspondientes especies vegetales de esos Jardines Botánicos, en un recorrido de ida y vuelta. La propuesta acentúa la riqueza de flores, palmeras, árboles, arbustos y herbáceas presentes en los jardines de Andalucía.\n\n" +
                        "Las rutas son presenciales y virtuales, porque tanto desde el Museo malagueño como desde los Jardines Botánicos de esa ciudad y de Córdoba podremos disfrutar de una exposición virtual con itinerarios que enlazan ambos entornos, plantas y pinturas.",
                action = Exposition.ExpositionAction.SLIDER_GARDEN,
                placeIllustration = true
            ),
            Exposition(
                R.id.menu_geopark,
                "GEOPARQUE DE GRANADA: LA IDENTIDAD QUE NOS DA LA TIERRA",
                "https://media.alborada.example/files/2020/06/Imagen_Panel-17_Entorno-del-valle-del-Guadiana-Menor_Credito-JA-Garrido-800x600.jpg",
                "Te damos la bienvenida al Geoparque de Granada. Un territorio singular donde las fuerzas de la naturaleza han moldeado un paisaje único por su patrimonio histórico-cultural y natural",
                "Para que lo descubras, te proponemos un apasionante viaje por sus procesos de formación, sus yacimientos, sus valores y sus oportunidades de desarrollo.\n\n" +
                        "Este paseo virtual comienza con una visita a distintos paisajes. Mediante una experiencia inmersiva, se puede disfrutar de entornos como el puntal de Don Diego, el acueducto del Toril, las sismitas y badlands de Galera y el mirador del río Castilléjar. Una ventana única desde donde asomarse a un impresionante territorio, que conecta las comarcas de Guadix, Baza, Huéscar y Montes.\n\n" +
                        " A continuación, se ofrece paso a dos salas virtuales. En ellas se recrean un total de 20 paneles informativos, donde el visitante puede profundizar tanto en la evolución del propio Geoparque como en los aspectos que lo hace un lugar único. Para ello, cuenta con elementos interactivos que ofrecen imágenes, gráficos e información, elaborada de una manera sencilla y clara.",
                "https://alborada.example/wp-content/uploads/exploria-ciencia/geoparque-de-granada/index.htm",
                Exposition.ExpositionAction.BROWSER,
                R.color.web_gray,
                placeIllustration = true
            ),
            Exposition(
                R.id.menu_saline,
                "RUTA VIRTUAL POR LA SALINA ‘LA ESPERANZA’",
                "https://media.alborada.example/files/2019/10/PORTADA-800x533.jpg",
                "Las salinas son ecosistemas en los que confluyen historia, riqueza natural, ciencia y economía. Espacios de encuentro donde el agua recorre un sinuoso laberinto para aflorar la sal en la tierra desde su origen marino",
                "Espacios de esperanza donde se cobija la biodiversidad en una época de cambio global y donde recuperar el acervo de la cultura salinera.\n\n" +
                        "Esta ruta virtual comienza en la portada de la salina, para seguir luego el recorrido del agua desde el mar, hasta la tierra, donde se produce la cristalización.\n\n" +
                        "El paseo pretende mostrar las potencialidades de las salinas como entorno natural singular, como espacio de investigación y como herencia de saberes antiguos. Pasado, presente y futuro conviven en este recorrido coral, apoyado en el conocimiento científico de la Universidad de Cádiz, que persigue hacer brillar esa poética “salada claridad”.",
                "https://alborada.example/wp-content/exploria-ciencia/321880001/",
                Exposition.ExpositionAction.BROWSER,
                R.color.web_gray,
                placeIllustration = true
            ),
            Exposition(
                R.id.menu_earth_universe,
                "DE LA TIERRA AL UNIVERSO",
                "https://media.alborada.example/files/2019/07/tierra-800x446.jpg",
                "Galaxias, supernovas, pulsares y planetas, la emocionante magnitud del universo al alcance de tus ojos",
                "Esta exposición muestra el Universo mediante imágenes astronómicas de gran belleza y relevancia científica y divulgativa tomadas desde diferentes observatorios del mundo, incluida Andalucía.\n\n" +
                        "Con este recurso queremos transmitir desde el conocimiento, la emoción y los sentidos, cómo se produce la evolución cósmica de miles de millones de años a partir de los elementos químicos que han ido forjando, en el corazón de las estrellas, la materia prima necesaria para construir mundos como el nuestro y seres vivos como nosotros. Un recorrido por la historia de la materia que conforma el Universo.\n\n" +
                        "Actualmente la muestra consta de cuatro colecciones tipo Silver, gestionadas por la Red Andaluza de Astronomía, Rada. Pueden ser solicitadas por cualquier entidad de nuestra comunidad, disponiendo de actividades complementarias a la muestra totalmente gratuitas y de una extensa guía didáctica.",
                "https://elseptimocielo.alborada.example/astronomia-visual/exposicion-de-la-tierra-al-universo/",
                Exposition.ExpositionAction.BROWSER,
                R.color.earth_color,
                R.color.white
            ),
            Exposition(
                R.id.menu_crystals,
                "CRISTALES: UN MUNDO POR DESCUBRIR",
                "https://media.alborada.example/files/2019/07/cristales-800x446.jpg",
                "No te pierdas el fascinante mundo de los cristales, de sus múltiples aplicaciones y del impacto que han tenido y tienen en nuestra vida diaria",
                "El año 2014 fue declarado Año Internacional de la Cristalografía por la Asamblea General de las Naciones Unidas. Para mejorar el conocimiento de la cristalografía y de su importancia en la vida cotidiana, el Consejo Superior de Investigaciones Científicas (CSIC), la Entidad Alborada y Triana S&T, con el apoyo de la Fundación Española de Ciencia y Tecnología (FECYT) han producido la exposición titulada ‘Cristales: Un mundo por descubrir’.\n\n" +
                        "La muestra es un paseo ilustrado por el fascinante mundo de los cristales, de sus múltiples aplicaciones y del impacto que la cristalografía y la idea del cristal han tenido y tienen en nuestra vida diaria, no sólo a través de la ciencia y la tecnología, sino también por la cultura universal y el arte.",
                "https://krystala.alborada.example/exposicion/",
                Exposition.ExpositionAction.BROWSER,
                R.color.crystal_color,
                R.color.white,
                placeIllustration = true
            ),
            Exposition(
                R.id.menu_life_links,
                "LOS ENLACES DE LA VIDA",
                "https://media.alborada.example/files/2019/07/losenlaces-800x446.jpg",
                "Conoce a fondo la biodiversidad y su conmovedor papel en los reinos de la vida",
                "La biodiversidad garantiza el buen funcionamiento y el equilibrio de los ecosistemas. La desaparición de una especie puede afectar al equilibrio del ecosistema y por tanto modificar su funcionamiento; de su conservación y cuidado depende nuestro futuro. De esta y otras cuestiones relevantes versa la exposición “Los enlaces de la vida”, un recorrido por los reinos de la vida que viven en nuestro planeta.\n\n" +
                        "Un factor clave para que los alumnos y alumnas se planteen la necesidad de ir construyendo un nuevo modelo de relación entre el ser humano y el planeta, es tomar conciencia de la importancia de la biodiversidad y los peligros a los que está sometida.\n\n" +
                        "La exposición se acompaña con material didáctico.",
                "https://losenlacesdelavida.alborada.example/exposicion/",
                Exposition.ExpositionAction.BROWSER,
                R.color.life_links_color,
                R.color.white
            ),
            Exposition(
                R.id.menu_silver_generations,
                "GENERACIONES DE PLATA",
                "https://media.alborada.example/files/2019/07/generaciones-800x446.jpg",
                "¿Conocías la represesión y el exilio de la ciencia en Andalucía durante la guerra civil y años posteriores?",
                "Esta exposición saca a la luz la figura de personas andaluzas o vinculadas a Andalucía que desarrollaron alguna disciplina científica y que desaparecieron, se exiliaron o fueron represaliados durante la Guerra Civil y años posteriores. Hablamos de figuras importante de nuestro acervo cultural cuyo reconocimiento y rehabilitación no solo son importantes para la comunidad científica, sino para el conjunto de la ciudadanía andaluza como forma de recuperar nuestra memoria histórica.\n\n" +
                        "Una parte del proyecto está dedica a la creación de materiales didácticos que faciliten a la comunidad educativa los recursos pedagógicos necesarios para trasladar una historia más completa de la situación andaluza durante la Guerra Civil. Así, contribuimos a incrementar la educación democrática y el valor de nuestra historia entre las jóvenes generaciones.",
                "https://generacionesdeplata.alborada.example/exposicion-virtual/",
                Exposition.ExpositionAction.BROWSER,
                R.color.silver_generations_color,
                placeIllustration = true
            ),
            Exposition(
                R.id.menu_army_observatory,
                "OBSERVATORIO DE LA ARMADA",
                "https://media.alborada.example/files/2019/07/observatorio-800x446.jpg",
                "Visita el Observatorio astronómico con más historia de España, fundado en 1753",
                "Esta visita virtual es un recorrido por la historia del tiempo en España a través de los 262 años de actividad científica ininterrumpida del Real Instituto y Observatorio de la Armada (ROA) de San Fernando (Cádiz), donde el visitante puede pasearse, desde su ordenador, por las instalaciones del observatorio más antiguo del país.\n\n" +
                        "Se trata de un paseo virtual por el edificio principal, la biblioteca, sus instrumentos astronómicos, los sismógrafos, su estación de seguimiento de satélites o los relojes que marcan la hora oficial española.\n\n" +
                        "La novedad estriba en que el recorrido ofrece una visión realista y con una perspectiva desde todos los puntos de vista, a través de 32 imágenes panorámicas en 360 grados. En cada una de ellas, se destacan las piezas y localizaciones más significativas mediante más de 150 puntos de información, audios y vídeo.\n\n" +
                        "El recorrido on line comienza en la explanada del edificio principal y continúa por las áreas de conocimiento que conforman su estructura científica: Efemérides, Astronomía, Geofísica y Hora. A éstas se suman su patrimonio cultural y documental formado por un importante archivo histórico, una extensa colección de instrumentos y su biblioteca, integrada por más de 30.000 volúmenes, textos fundamentales para el conocimiento de la ciencia en España.",
                "https://alborada.example/wp-content/exploria-ciencia/10050002/",
                Exposition.ExpositionAction.BROWSER,
                R.color.army_color
            ),
            Exposition(
                R.id.menu_science_murals,
                "MURALES CONCIENCIA",
                "https://media.alborada.example/files/2019/07/murales-800x446.jpg",
                "Un recorrido urbano por la ciudad de Bailén y sus murales de arte y comunicación científica",
                "Exploria Ciencia ofrece un recorrido urbano por la ciudad de Bailén, a través de Murales con Ciencia. Este proyecto nace con la intención de crear espacios estéticamente atractivos y de divulgación innovadora para los habitantes de la localidad y sus visitantes, documenta los procesos de creación de los murales que lo componen, y plantea nuevos lenguajes en torno a la ciudad a través de la visión particular de los artistas sobre las grandes áreas de divulgación científica propuestas.\n\n" +
                        "En concreto, se puede contemplar un primer mural que se realizó en la Plaza General Castaños sobre la obra de José Casado del Alisal ‘La Rendición de Bailén’, y elaborado por el artista Ramón Pérez Sendra.  El segundo mural está realizado sobre una fachada vacía de un espacio popular y emblemático, el parque Eduardo Carvajal, conocido como ‘El Vivero’. Un gran mural de 190 metros cuadrados recuerda el colorido de los peces de una fuente que albergaba este espacio de recreo y paseo, y que durante generaciones ha sido contemplado por los bailenenses. Y así hasta nueve localizaciones de este municipio jiennense donde disfrutar de la ciencia a través del grafitti y la pintura urbana.",
                "https://alborada.example/wp-content/exploria-ciencia/131270001/",
                Exposition.ExpositionAction.BROWSER,
                R.color.army_color
            )
        )
        // Both routes use SLIDER_GARDEN_ROUTE and set largeText and placeIllustration to true.
        // They pass no web address or colour, so those Exposition fields take whatever defaults
        // Exposition declares. Their summary and description are long multi-paragraph strings
        // built with + concatenation and \n\n breaks.
        gardenExpositions = listOf(

            Exposition(
                0,
                "RUTA 1 - El Jardín de Elena",
                "https://media.alborada.example/files/2019/06/jardin1-400x225.png",
                "Arte y botánica en un recorrido entre obras pictóricas y especies vegetales",
                "El Jardín de Elena es un proyecto que combina arte y botánica donde el hilo conductor es un recorrido de ida y vuelta entre las obras pictóricas del museo malagueño " +
                        "Carmen Thyssen y las especies vegetales de los Jardines Botánicos de Córdoba y Málaga. El objetivo de esta fórmula artístico-científica es impulsar una " +
                        "cultura del conocimiento en Andalucía, potenciar las vocaciones por la ciencia entre los jóvenes, así como fomentar su interés por el arte y " +
                        "trasladar el valor del conocimiento científico.\n\n" +
                        "Todo ello con la idea de configurar un jardín divulgativo donde los elementos son, de un lado, la información científica, histórica y curiosidades sobre " +
                        "la flora representada en las obras de la pinacoteca y, de otro, las especies vegetales de los jardines botánicos. Sin embargo, ambos espacios se fusionan " +
                        "en un recorrido visual para que el visitante pueda descubrir las relaciones entre ellos y disfrutarlos en su conjunto.\n\n" +
                        "Se propone un viaje a través de recorridos cargados de ciencia, colores, olores y matices que adoptan forma de flores, palmeras, árboles, arbustos y " +
                        "herbáceas de patios y jardines andaluces. Esta variedad se combina con paisajes propios del arte y la botánica del siglo XIX.\n\n" +
                        "Además de las rutas presenciales, tanto en el Museo como en los Jardines Botánicos, los visitantes recorrerán un jardín virtual de la mano de una exposición " +
                        "web con itinerarios entre ambos entornos a través de las distintas obras de arte y los espacios botánicos. La muestra se inscribe en una plataforma que " +
                        "amplía los contenidos científicos y artísticos con información adicional.\n\n" +
                        "UN JARDÍN CON NOMBRE PROPIO\n\n" +
                        "¿Por qué el jardín de Elena? Esta iniciativa surgió a raíz del proyecto iniciado en 2012 por la divulgadora Elena Moreno Barroso, del Real Jardín Botánico de " +
                        "Córdoba. Ella avanzó una nueva forma de disfrutar de los contenidos botánicos y artísticos que la ciudad podía ofrecer. Así, se invitaba a los ciudadanos y " +
                        "visitantes de la ciudad a recorrer el museo Arqueológico, el de Bellas Artes y el Conjunto Arqueológico ‘Medinat al-Zahara’, mediante un seguimiento de los " +
                        "distintos elementos florales presentes en las salas de estos museos. Por otro lado, se les invitaba a descubrir en el Real Jardín Botánico las plantas " +
                        "representadas en los museos, en un homenaje a los patios de la ciudad.\n\n" +
                        "El éxito de esta experiencia inspiró el desarrollo de una segunda fase que ha tomado un nuevo impulso con la incorporación a este proyecto multidisciplinar " +
                        "del Jardín Botánico-Histórico de la Concepción, el Museo Carmen Thyssen de Málaga y la Entidad Alborada. La iniciativa cuenta con el apoyo de la Consejería " +
                        "de Economía y Conocimiento.",
                placeIllustration = true,
                action = Exposition.ExpositionAction.SLIDER_GARDEN_ROUTE,
                largeText = true
            ),
            Exposition(
                1,
                "RUTA 2 - El Jardín de Elena",
                "https://media.alborada.example/files/2019/07/jardin_cordoba-400x225.jpg",
                "El Jardín de Elena es una iniciativa que combina arte y botánica, un recorrido de ida y vuelta entre las obras de arte y las especies vegetales.",
                "El Jardín de Elena es una iniciativa que combina arte y botánica, un recorrido de ida y vuelta entre las obras de arte y las especies vegetales. El proyecto " +
                        "se inició en el año 2012 entre el Real Jardín Botánico de Córdoba y el Museo Arqueológico, con una selección e interpretación de obras; posteriormente, " +
                        "se amplió con piezas del Conjunto Arqueológico ‘Madinat al-Zahra’ y del Museo de Bellas Artes. El éxito de esta experiencia propició una segunda fase, " +
                        "con la creación de recorridos virtuales y la incorporación del Museo Carmen Thyssen de Málaga y el Jardín Botánico-Histórico de La Concepción, un proyecto " +
                        "apoyado por la Entidad Alborada y que contó con la colaboración de la Consejería de Economía y Conocimiento. En 2016, con la financiación de la Fundación " +
                        "Española para la Ciencia y la Tecnología, ve la luz una nueva propuesta que vincula los jardines botánicos de Córdoba y Málaga con los museos Arqueológico " +
                        "y Bellas Artes, y el Conjunto Arqueológico `Medinat al-Zahara´, de Córdoba, y la colección del Museo Ruso San Petersburgo/Málaga. El objetivo de esta " +
                        "fórmula artístico-científica es impulsar una cultura del conocimiento en Andalucía, potenciar las vocaciones por la ciencia entre los jóvenes, así como " +
                        "fomentar su interés por el arte y trasladar el valor del conocimiento científico.",
                action = Exposition.ExpositionAction.SLIDER_GARDEN_ROUTE,
                placeIllustration = true,
                largeText = true
            )
        )
    }

    /**
     * The companion provides class-level access to one repository, so screens can share the
     * current list and selection without passing the object around.
     */
    companion object {
        /**
         * Built once, when the class is initialised, and never reassigned because it is a private
         * val. The constructor stays public, so code that calls ExpositionsRepository() directly
         * gets a separate instance with its own currentExpositions and current, unaffected by the
         * shared one.
         */
        private val sharedInstance = ExpositionsRepository()
        /**
         * Returns the same instance on every call. Any change made through getAllExpositions,
         * searchExpositions or current on the shared instance is therefore seen by every other
         * caller of shared().
         */
        fun shared() = sharedInstance
    }

    /**
     * Resets the visible list to the full catalogue and then reports through completion. The
     * callback is invoked on the calling thread before this method returns, so code right after
     * the call can already read the updated currentExpositions.
     */
    fun getAllExpositions(completion: (Boolean) -> Unit) {
        // toMutableList builds a new list holding the same Exposition objects. currentExpositions
        // therefore never uses the same list object as allExpositions, while each entry is still
        // the same object as in the catalogue.
        currentExpositions = allExpositions.toMutableList()
        // Passes true when at least one entry is present. With the ten fixed entries built in
        // init, this passes true on every call.
        completion.invoke(currentExpositions.isNotEmpty())
    }

    /**
     * Narrows currentExpositions to catalogue entries whose title contains query, ignoring case,
     * and reports whether anything matched. A null or empty query shows the whole catalogue rather
     * than an empty list. The garden routes are never part of the result.
     */
    fun searchExpositions(query: String?, completion: (Boolean) -> Unit) {
        // isNullOrEmpty also lets the compiler treat query as non-null inside this branch, which
        // is why query.toLowerCase below needs no safe call. A query made only of spaces is not
        // empty, so it is matched literally: " " matches every title that contains a space.
        if (!query.isNullOrEmpty()) {
            // Both sides are lowercased with the default locale, but accents are not folded.
            // "granada" matches RUTA MATEMÁTICA POR LA GRANADA MONUMENTAL and GEOPARQUE DE
            // GRANADA, giving two entries. "jardin" matches nothing, because that title holds Í,
            // which lowercases to í rather than i. A null title counts as no match through the ?:
            // false fallback. The query is lowercased again for every entry tested.
            currentExpositions =
                allExpositions.filter { it.title?.toLowerCase(Locale.getDefault())?.contains(query.toLowerCase(Locale.getDefault())) ?: false }.toMutableList()
            // A search with no match leaves currentExpositions empty and passes false. A list
            // built from it then shows nothing until another search or a getAllExpositions call
            // replaces the list.
            completion.invoke(currentExpositions.isNotEmpty())
        } else {
            // Delegates so that an empty or null query resets and reports exactly as
            // getAllExpositions does. The same completion is passed through, and it is still
            // invoked synchronously, once per call.
            getAllExpositions(completion)
        }
    }
}
