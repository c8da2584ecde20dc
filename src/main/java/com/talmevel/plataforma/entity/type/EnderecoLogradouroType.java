/*
 * Classifies the start of a free-text street address as a street-type constant. getTipoLogradouro
 * normalizes the text and passes it to getTipoPorNomeOuSigla, which asks getTypesNivel for the
 * constants of each nivel from MAX_NIVEL down and returns the first whose upper-cased nome equals
 * the text or starts it. Unmatched, null or empty text ends at getDefault, INDETERMINADO. Between
 * calls, no state is kept apart from the constants and MAX_NIVEL.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum EnderecoLogradouroType {
    /**
     * Each constant is (sigla, nome, nivel), and in every entry nivel equals the number of
     * space-separated words in nome, e.g. "Avenida Marginal Direita" is 3 and "Zigue-Zague" is 1;
     * the longest-first search depends on this, so a new constant needs its word count as nivel.
     */
    AREA("A", "Área", 1),
    ACESSO("AC", "Acesso", 1),
    ACAMPAMENTO("ACA", "Acampamento", 1),
    ACESSO_LOCAL("ACL", "Acesso Local", 2),
    ADRO("AD", "Adro", 1),
    AREA_ESPECIAL("AE", "Área Especial", 2),
    AEROPORTO("AER", "Aeroporto", 1),
    ALAMEDA("AL", "Alameda", 1),
    AVENIDA_MARGINAL_DIREITA("AMD", "Avenida Marginal Direita", 3),
    AVENIDA_MARGINAL_ESQUERDA("AME", "Avenida Marginal Esquerda", 3),
    ANEL_VIARIO("AN", "Anel Viário", 2),
    ANTIGA_ESTRADA("ANT", "Antiga Estrada", 2),
    ARTERIA("ART", "Artéria", 1),
    ALTO("AT", "Alto", 1),
    ATALHO("ATL", "Atalho", 1),
    AREA_VERDE("A V", "Área Verde", 2),
    AVENIDA("AV", "Avenida", 1),
    AVENIDA_CONTORNO("AVC", "Avenida Contorno", 2),
    AVENIDA_MARGINAL("AVM", "Avenida Marginal", 2),
    AVENIDA_VELHA("AVV", "Avenida Velha", 2),
    BALNEARIO("BAL", "Balneário", 1),
    BECO("BC", "Beco", 1),
    BURACO("BCO", "Buraco", 1),
    BELVEDERE("BEL", "Belvedere", 1),
    BLOCO("BL", "Bloco", 1),
    BALAO("BLO", "Balão", 1),
    BLOCOS("BLS", "Blocos", 1),
    BULEVAR("BLV", "Bulevar", 1),
    BOSQUE("BSQ", "Bosque", 1),
    BOULEVARD("BVD", "Boulevard", 1),
    BAIXA("BX", "Baixa", 1),
    CAIS("C", "Cais", 1),
    CALCADA("CAL", "Calçada", 1),
    CAMINHO("CAM", "Caminho", 1),
    CANAL("CAN", "Canal", 1),
    CHACARA("CH", "Chácara", 1),
    CHAPADAO("CHA", "Chapadão", 1),
    CICLOVIA("CIC", "Ciclovia", 1),
    CIRCULAR("CIR", "Circular", 1),
    CONJUNTO("CJ", "Conjunto", 1),
    CONJUNTO_MULTIRAO("CJM", "Conjunto Mutirão", 2),
    COMPLEXO_VIARIO("CMP", "Complexo Viário", 2),
    COLONIA("COL", "Colônia", 1),
    COMUNIDADE("COM", "Comunidade", 1),
    CONDOMINIO("CON", "Condomínio", 1),
    CORREDOR("COR", "Corredor", 1),
    /**
     * Carries the sigla "CAM", as CAMINHO does, so getSigla alone cannot tell these two apart.
     */
    CAMPO("CAM", "Campo", 1),
    CORREGO("CRG", "Córrego", 1),
    CONTORNO("CTN", "Contorno", 1),
    DESCIDA("DSC", "Descida", 1),
    DESVIO("DSV", "Desvio", 1),
    DISTRITO("DT", "Distrito", 1),
    ENTRE_BLOCO("EB", "Entre Bloco", 2),
    ESTRADA_INTERMUNICIPAL("EIM", "Estrada Intermunicipal", 2),
    ENSEADA("ENS", "Enseada", 1),
    ENTRADA_PARTICULAR("ENT", "Entrada Particular", 2),
    ENTRE_QUADRA("EQ", "Entre Quadra", 2),
    ESCADA("ESC", "Escada", 1),
    ESCADARIA("ESD", "Escadaria", 1),
    ESTRADA_ESTADUAL("ESE", "Estrada Estadual", 2),
    ESTRADA_VICINAL("ESI", "Estrada Vicinal", 2),
    ESTRADA_DE_LIGACAO("ESL", "Estrada de Ligação", 3),
    ESTRADA_MUNICIPAL("ESM", "Estrada Municipal", 2),
    ESPLANADA("ESP", "Esplanada", 1),
    ESTRADA_DE_SERVIDAO("ESS", "Estrada de Servidão", 3),
    ESTRADA("EST", "Estrada", 1),
    ESTRADA_VELHA("ESV", "Estrada Velha", 2),
    ESTRADA_ANTIGA("ETA", "Estrada Antiga", 2),
    ESTACAO("ETC", "Estação", 1),
    ESTADIO("ETD", "Estádio", 1),
    ESTANCIA("ETN", "Estância", 1),
    ESTRADA_PARTICULAR("ETP", "Estrada Particular", 2),
    ESTACIONAMENTO("ETT", "Estacionamento", 1),
    EVANGELICA("EVA", "Evangélica", 1),
    ELEVADA("EVD", "Elevada", 1),
    EIXO_INDUSTRIAL("EX", "Eixo Industrial", 2),
    FAVELA("FAV", "Favela", 1),
    FAZENDA("FAZ", "Fazenda", 1),
    FERROVIA("FER", "Ferrovia", 1),
    FONTE("FNT", "Fonte", 1),
    FEIRA("FRA", "Feira", 1),
    FORTE("FTE", "Forte", 1),
    GALERIA("GAL", "Galeria", 1),
    GRANJA("GJA", "Granja", 1),
    NUCLEO_HABITACIONAL("HAB", "Núcleo Habitacional", 2),
    ILHA("IA", "Ilha", 1),
    INDETERMINADO("IND", "Indeterminado", 1),
    ILHOTA("IOA", "Ilhota", 1),
    JARDIM("JD", "Jardim", 1),
    JARDINETE("JDE", "Jardinete", 1),
    LADEIRA("LD", "Ladeira", 1),
    LAGOA("LGA", "Lagoa", 1),
    LAGO("LGO", "Lago", 1),
    LOTEAMENTO("LOT", "Loteamento", 1),
    LARGO("LRG", "Largo", 1),
    LOTE("LT", "Lote", 1),
    MERCADO("MER", "Mercado", 1),
    MARINA("MNA", "Marina", 1),
    MODULO("MOD", "Modulo", 1),
    PROJECAO("MRG", "Projeção", 1),
    MORRO("MRO", "Morro", 1),
    MONTE("MTE", "Monte", 1),
    NUCLEO("NUC", "Núcleo", 1),
    NUCLEO_RURAL("NUR", "Núcleo Rural", 2),
    OUTEIRO("OUT", "Outeiro", 1),
    PARALELA("PAR", "Paralela", 1),
    PASSEIO("PAS", "Passeio", 1),
    PATIO("PAT", "Pátio", 1),
    PRACA("PC", "Praça", 1),
    PRACA_DE_ESPORTES("PCE", "Praça de Esportes", 3),
    PARADA("PDA", "Parada", 1),
    PARADOURO("PDO", "Paradouro", 1),
    PONTA("PNT", "Ponta", 1),
    PRAIA("PR", "Praia", 1),
    PROLONGAMENTO("PRL", "Prolongamento", 1),
    PARQUE_MUNICIPAL("PRM", "Parque Municipal", 2),
    PARQUE("PRQ", "Parque", 1),
    PARQUE_RESIDENCIAL("PRR", "Parque Residencial", 2),
    PASSARELA("PSA", "Passarela", 1),
    PASSAGEM("PSG", "Passagem", 1),
    PASSAGEM_DE_PEDESTRE("PSP", "Passagem de Pedestre", 3),
    PASSAGEM_SUBTERRANEA("PSS", "Passagem Subterrânea", 2),
    PONTE("PTE", "Ponte", 1),
    PORTO("PTO", "Porto", 1),
    QUADRA("Q", "Quadra", 1),
    QUINTA("QTA", "Quinta", 1),
    QUINTAS("QTS", "Quintas", 1),
    RUA("R", "Rua", 1),
    RUA_INTEGRACAO("R I", "Rua Integração", 2),
    RUA_DE_LIGACAO("R L", "Rua de Ligação", 3),
    RUA_PARTICULAR("R P", "Rua Particular", 2),
    RUA_VELHA("R V", "Rua Velha", 2),
    RAMAL("RAM", "Ramal", 1),
    RECREIO("RCR", "Recreio", 1),
    RECANTO("REC", "Recanto", 1),
    RETIRO("RER", "Retiro", 1),
    RESIDENCIAL("RES", "Residencial", 1),
    RETA("RET", "Reta", 1),
    RUELA("RLA", "Ruela", 1),
    RAMPA("RMP", "Rampa", 1),
    RODO_ANEL("ROA", "Rodo Anel", 2),
    RODOVIA("ROD", "Rodovia", 1),
    ROTULA("ROT", "Rotula", 1),
    RUA_DE_PEDESTRE("RPE", "Rua de Pedestre", 3),
    MARGEM("RPR", "Margem", 1),
    RETORNO("RTN", "Retorno", 1),
    ROTATORIA("RTT", "Rotatória", 1),
    SEGUNDA_AVENIDA("SEG", "Segunda Avenida", 2),
    SITIO("SIT", "Sitio", 1),
    SERVIDAO("SRV", "Servidão", 1),
    SETRO("ST", "Setor", 1),
    SUBIDA("SUB", "Subida", 1),
    TRINCHEIRA("TCH", "Trincheira", 1),
    TERMINAL("TER", "Terminal", 1),
    TRECHO("TR", "Trecho", 1),
    TREVO("TRV", "Trevo", 1),
    /**
     * Shares sigla with TREVO; lookup uses only the nome, so the two resolve separately.
     */
    TUNEL("TRV", "Túnel", 1),
    TRAVESSA("TV", "Travessa", 1),
    TRAVESSA_PARTICULAR("TVP", "Travessa Particular", 2),
    TRAVESSA_VELHA("TVV", "Travessa Velha", 2),
    UNIDADE("UNI", "Unidade", 1),
    VIA("V", "Via", 1),
    VIA_COLETORA("V C", "Via Coletora", 2),
    VIA_LOCAL("V L", "Via Local", 2),
    VIA_DE_ACESSO("VAC", "Via de Acesso", 3),
    VALA("VAL", "Vala", 1),
    VIA_COSTEIRA("VCO", "Via Costeira", 2),
    VIADUTO("VD", "Viaduto", 1),
    VIA_EXPRESSA("V-E", "Via Expressa", 2),
    VEREDA("VER", "Vereda", 1),
    VIA_ELEVADO("VEV", "Via Elevado", 2),
    VILA("VL", "Vila", 1),
    VIELA("VLA", "Viela", 1),
    VALE("VLE", "Vale", 1),
    VIA_LITORANEA("VLT", "Via Litorânea", 2),
    VIA_DE_PEDESTRE("VPE", "Via de Pedestre", 3),
    VARIANTE("VRT", "Variante", 1),
    ZIGUE_ZAGUE("ZIG", "Zigue-Zague", 1)
    ;

    /**
     * Enum constants are built before later static fields, so values() is complete here, and with
     * the current constants this evaluates to 3; orElse(0) applies only when there are no
     * constants.
     */
    private static final int MAX_NIVEL = Arrays.stream(values()).mapToInt(EnderecoLogradouroType::getNivel).max().orElse(0);

    /**
     * Short code returned by getSigla; the lookup never reads it, and some values contain a space
     * or hyphen, e.g. "A V" and "V-E".
     */
    private final String sigla;
    private final String nome;
    private final int nivel;

    EnderecoLogradouroType(String sigla, String nome, int nivel) {
        this.sigla = sigla;
        this.nome = nome;
        this.nivel = nivel;
    }

    /**
     * Abbreviations are never matched: "Av. Paulista" becomes "AV. PAULISTA", no upper-cased nome
     * prefixes it, and the first-word retry on "AV." fails too, so the result is INDETERMINADO.
     */
    public static @NotNull EnderecoLogradouroType getTipoLogradouro(final String logradouro) {
        // Whitespace-only text passes this check but trims to an empty string, which matches no
        // nome and also ends at getDefault.
        if (logradouro == null || logradouro.isEmpty()) return getDefault();
        // Commas become spaces so that "Rua,12" turns into "RUA 12" and meets the nome-plus-space
        // rule; accents are kept, so unaccented "PRACA 1" does not match "PRAÇA".
        String logradouroUpper = logradouro.trim().replace(",", " ").toUpperCase();
        EnderecoLogradouroType tipo = getTipoPorNomeOuSigla(logradouroUpper);
        // The retry happens only when the whole text matched nothing and contains a space; it
        // passes just the text before the first space, and an unmatched retry also ends at
        // getDefault.
        if (tipo == null && logradouroUpper.contains(" ")) {
            EnderecoLogradouroType tipo2 = getTipoPorNomeOuSigla(logradouroUpper.substring(0, logradouroUpper.indexOf(" ")));
            return tipo2 == null ? getDefault() : tipo2;
        }
        return tipo == null ? getDefault() : tipo;
    }

    /**
     * Prefix match on whole words, so only a type name at the start of the text counts, e.g.
     * "PRAÇA DA RUA" matches "PRAÇA", not "RUA". Returns the first hit from the highest nivel down.
     */
    private static @Nullable EnderecoLogradouroType getTipoPorNomeOuSigla(final String logradouroUpper) {
        // With MAX_NIVEL below 1 the loop would not run, so this returns the same null up front.
        if (MAX_NIVEL < 1) return null;
        // Starting at the highest nivel makes the longest name win. For "RUA DE LIGAÇÃO 5", level
        // 3 matches RUA_DE_LIGACAO, whereas starting at level 1 would return RUA because the text
        // also begins with "RUA ". "RUA DE LIGACAO" without the cedilla misses level 3 and lands
        // on RUA.
        for (int count = MAX_NIVEL; count > 0; count--) {
            // Rebuilt on every call by scanning all constants; within one level the HashSet gives
            // no fixed order, which is harmless since no two names of equal nivel prefix the same text.
            final Set<EnderecoLogradouroType> tipos = getTypesNivel(count);
            for(final EnderecoLogradouroType tipo : tipos) {
                // Only the nome side is upper-cased here, so the argument must arrive already
                // upper-cased, as getTipoLogradouro supplies it.
                final String nomeUpper = tipo.getNome().toUpperCase();
                // Busca apenas pelo nome, nunca pela sigla
                if (logradouroUpper.equals(nomeUpper) || logradouroUpper.startsWith(nomeUpper + " ")) return tipo;
            }
        }
        // Reached when no nome at any level equals or prefixes the text; getTipoLogradouro turns
        // this null into getDefault.
        return null;
    }

    /**
     * Scans every constant into a new HashSet on each call; a nivel held by no constant, such as 0
     * or 4, yields an empty set.
     */
    public static @NotNull Set<EnderecoLogradouroType> getTypesNivel(final int nivel) {
        final Set<EnderecoLogradouroType> result = new HashSet<>();
        for(final EnderecoLogradouroType type : EnderecoLogradouroType.values()) {
            if (type.getNivel() == nivel) result.add(type);
        }
        return result;
    }

    /**
     * INDETERMINADO is also an ordinary constant, so text beginning with "Indeterminado" reaches
     * it through matching as well as through this fallback.
     */
    public static EnderecoLogradouroType getDefault() {
        return INDETERMINADO;
    }

    public String getSigla() {
        return sigla;
    }

    public String getNome() {
        return nome;
    }

    public int getNivel() {
        return nivel;
    }

}
