package app.ui.contract

/** Empty marker that the band's presenters implement. */
interface ContractI
