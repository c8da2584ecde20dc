/*
 * Length limits for pre-reservation fields and the single-character priority codes.
 */
package com.talmevel.plataforma.constants.entity;

public final class PreReservaConst {
        private PreReservaConst() {
        }

        public static final int FILIAL_LENGTH = 14;
        public static final int STATUS_APROVACAO_LENGTH = 20;
        public static final int CODIGO_ZZR010_LENGTH = 6;
        public static final int STATUS_LENGTH = 18;
        public static final int OBSERVACAO_LENGTH = 80;
        public static final int PRIORIDADE_LENGTH = 1;

        /**
         * Each code is one character, which fits PRIORIDADE_LENGTH of 1. The codes rise from '0'
         * for laboratorio to '3' for baixa, so sorting them by character puts laboratorio first
         * and baixa last.
         */
        public static final char PRIORIDADE_LABORATORIO = '0';
        public static final char PRIORIDADE_ALTA = '1';
        public static final char PRIORIDADE_MEDIA = '2';
        public static final char PRIORIDADE_BAIXA = '3';

}
