package com.talmevel.plataforma.constants.schedule;

/**
 * Nome das threads.
 */
public final class ThreadConst {

    /**
     * Prefixo para a maioria dos nomes das threads.
     */
    private static final String PREFIX = "thread-";

    /**
     * Processamento de IBGE.
     */
    public static final String IBGE = PREFIX + "ibge";

    /**
     * Processamento de CEP WS.
     */
    public static final String CEP_WS_DIARIO = PREFIX + "cep-ws-diario";

    /**
     * Processamento de Cep WS.
     */
    public static final String CEP_WS_MENSAL = PREFIX + "cep-ws-mensal";

    /**
     * Processamento de familia com grupo.
     */
    public static final String FAMILIA_VS_GRUPO = PREFIX + "familia-vs-grupo";

    /**
     * Representante x Meta.
     */
    public static final String META_REPRESENTANTE_REALIZADO = PREFIX + "meta-representante-realizado";

    /**
     * Representante x Meta diario.
     */
    public static final String META_REPRESENTANTE_REALIZADO_DIARIO = PREFIX + "meta-representante-realizado-diario";

    /**
     * Representante x Meta diario do ano.
     */
    public static final String META_REPRESENTANTE_REALIZADO_DIARIO_ANO = PREFIX + "meta-representante-realizado-diario-ano";

    /**
     * Representante x comissao.
     */
    public static final String REPRESENTANTE_COMISSAO_HOJE = PREFIX + "representante-comissao-hoje";

    /**
     * Representante x comissao.
     */
    public static final String REPRESENTANTE_COMISSAO_ANO = PREFIX + "representante-comissao-ano";

    /**
     * Representante boas vindas.
     */
    public static final String REPRESENTANTE_WORKFLOW_BOAS_VINDAS = PREFIX + "representante-workflow-boas-vindas";

    /**
     * TOTVS tabela de preço.
     */
    public static final String PROTHEUS_TABELA_PRECO = PREFIX + "protheus-tabela-preco";

    /**
     * TOTVS Usuario.
     */
    public static final String PROTHEUS_USUARIO = PREFIX + "protheus-usuario";

    /**
     * TOTVS Cliente.
     */
    public static final String PROTHEUS_CLIENTE = PREFIX + "protheus-cliente";

    /**
     * TOTVS Reserva.
     */
    public static final String PROTHEUS_RESERVA = PREFIX + "protheus-reserva";

    /**
     * TOTVS Pré Reserva.
     */
    public static final String PROTHEUS_PRE_RESERVA = PREFIX + "protheus-pre-reserva";

    /**
     * TOTVS Alçada de Aprovação.
     */
    public static final String PROTHEUS_ALCADA_APROVACAO = PREFIX + "protheus-alcada-aprovacao";

    /**
     * TOTVS Meta do Representante.
     */
    public static final String PROTHEUS_META_REPRESENTANTE = PREFIX + "protheus-meta-representante";

    /**
     * Movidesk.
     */
    public static final String MOVIDESK_CLIENTE = PREFIX + "movidesk-cliente";

    /**
     * Limpar cache do sistema.
     */
    public static final String CACHE_CLEAR = PREFIX + "cache-clear";

    /**
     * Solicitacao recusa de pré reserva.
     */
    public static final String SOLICITACAO_WORKFLOW_REPROVACAO = PREFIX + "solicitacao-workflow-reprovacao";

    /**
     * Solicitacao verificacao.
     */
    public static final String SOLICITACAO_VERIFICACAO = PREFIX + "solicitacao-verificacao";

    /**
     * Solicitacao Pré Reserva aprovada.
     */
    public static final String SOLICITACAO_PRE_RESERVA_APROVAR = PREFIX + "solicitacao-pre-reserva-aprovar";

    /**
     * Pedido em processamento fiscal pendencia.
     */
    public static final String PEDIDO_FISCAL_PENDENCIA = PREFIX + "fiscal-pendencia";

    /**
     * Pedido em processamento fiscal deletar pedido.
     */
    public static final String PEDIDO_FISCAL_DELETAR = PREFIX + "fiscal-pedido-deletar";

    /**
     * Pedido calcular margem (sem prefixo).
     */
    public static final String PEDIDO_CALCULO_MARGEM = "pedido-calculo-margem";

    /**
     * Orcamento aprovacao (sem prefixo).
     */
    public static final String ORCAMENTO_APROVACAO = "orcamento-aprovacao";

    /**
     * Orcamento em processamento calcular margem (sem prefixo).
     */
    public static final String ORCAMENTO_CALCULO_MARGEM = "orcamento-calculo-margem";

    /**
     * Pedido time out processando.
     */
    public static final String PEDIDO_PROCESSANDO_TIME_OUT = PREFIX + "pedido-processando-time-out";

    /**
     * Usuario Cliente.
     */
    public static final String USUARIO_CLIENTE_CRIAR = PREFIX + "usuario-cliente-criar";

    /**
     * Usuario Cliente boas vindas.
     */
    public static final String USUARIO_CLIENTE_WORKFLOW_BOAS_VINDAS = PREFIX + "usuario-cliente-workflow-boas-vindas";

    /**
     * Usuario Pre Nota liberacao.
     */
    public static final String USUARIO_PRE_NOTA_WORKFLOW_LANCAMENTO = PREFIX + "usuario-pre-nota-workflow-lancamento";

    /**
     * Pre nota time out processando.
     */
    public static final String PRE_NOTA_PROCESSANDO = PREFIX + "pre-nota-processando";

    /**
     * Pre nota recalcular.
     */
    public static final String PRE_NOTA_RECALCULAR = PREFIX + "pre-nota-recalcular";

    /**
     * Pre nota workflow reprovacao.
     */
    public static final String PRE_NOTA_WORKFLOW_REPROVACAO = PREFIX + "pre-nota-workflow-reprovacao";

    /**
     * Pre nota workflow solicitacao de recoleta.
     */
    public static final String PRE_NOTA_WORKFLOW_SOLICITAR_COLETA = PREFIX + "pre-nota-workflow-solicitar-coleta";

    /**
     * Pre nota carta correcao.
     */
    public static final String PRE_NOTA_CARTA_CORRECAO_CONSULTA = PREFIX + "pre-nota-carta-correcao-consulta";

    /**
     * Pre nota consulta a danfe.
     */
    public static final String PRE_NOTA_CONSULTA_DANFE = PREFIX + "pre-nota-consulta-danfe";

    /**
     * Titulo a receber WS status do boleto.
     */
    public static final String TITULO_RECEBER_STATUS_BOLETO = PREFIX + "titulo-receber-status-boleto";

    /**
     * Titulo a receber WS formulario recebido.
     */
    public static final String TITULO_RECEBER_WORKFLOW_FORMULARIO = PREFIX + "titulo-receber-workflow-formulario";

    /**
     * Nota de rastreamento WS status de expedição.
     */
    public static final String NOTA_RASTREAMENTO_WORKFLOW_EXPEDICAO = PREFIX + "nota-rastreamento-workflow-expedicao";

    /**
     * Nota de rastreamento WS status de entrega.
     */
    public static final String NOTA_RASTREAMENTO_WORKFLOW_ENTREGA = PREFIX + "nota-rastreamento-workflow-entrega";

    /**
     * Inserir usuario no serviço de autenticação.
     */
    public static final String AUTH_ADD_USER = PREFIX + "auth-add-user";

    /**
     * Atualizar usuario no serviço de autenticação.
     */
    public static final String AUTH_UPDATE_USER = PREFIX + "auth-update-user";

    /**
     * Names given to the scheduler threads. Most carry the "thread-" prefix, but the margin
     * calculation and budget approval names are used without it. PRE_NOTA_RECALCULAR has no
     * matching cron constant in CronConst. The private constructor keeps this holder of constants
     * from being instantiated.
     */
    private ThreadConst() {
        super();
    }

}
