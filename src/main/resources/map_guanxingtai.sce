# stage 0, the tutorial: flat ground, a low wall, a trap, a step to a one-way platform, one weak enemy
M 50 20
S 0 18 50 2
S 12 17 2 1
S 26 17 2 1
P 28 16 6
O 3 17 1
O 22 18 88
O 30 16 4
O 35 17 57
O 40 17 25
O 45 17 57
O 49 17 2
